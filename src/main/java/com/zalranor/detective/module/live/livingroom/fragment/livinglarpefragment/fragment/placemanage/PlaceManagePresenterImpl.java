/*
 * Sends the host's place requests through the stream stub and reports back to a PlaceManageView.
 * Each method wraps one stub call in an Observable whose create lambda makes the call on
 * subscription and feeds the reply through a SafeObserver. Work runs on IO and results arrive on
 * the main thread. Every subscription's Disposable goes into one shared DisposableHolder, so
 * dispose() stops all calls still running. Loading the list hands the reply to showPlaces, while
 * the four change calls go through reloadAfter, which ignores the reply body and asks the view to
 * reload.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.placemanage;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Sends the host's place requests over the host stub; a change reloads the place list.
 */
public class PlaceManagePresenterImpl implements PlaceManageContract.PlaceManagePresenter {
    private final PlaceManageContract.PlaceManageView view;
    private final DisposableHolder disposables = new DisposableHolder();

    public PlaceManagePresenterImpl(PlaceManageContract.PlaceManageView view) {
        this.view = view;
        // The view receives this presenter through onSuccess2 while the constructor is still
        // running, before any request can be made.
        view.onSuccess2(this);
    }

    @Override
    public void dispose() {
        // Stops every call whose Disposable was stored by one of the onSubscribe overrides below,
        // including calls not yet answered.
        disposables.dispose();
    }

    @Override
    public void loadPlaces(final ApiRequests.PlaceListRequest request) {
        // A fresh stub is created each time this Observable is subscribed; nothing here caches it.
        Observable.<ApiRequests.PlaceListResponse>create(o -> StubFactory.createStreamStub().getPlaces(request, new SafeObserver<>(o)))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<ApiRequests.PlaceListResponse>(view) {
                    @Override
                    public void onNext(ApiRequests.PlaceListResponse response) {
                        view.showPlaces(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }
                });
    }

    @Override
    public void toggleVisible(final ApiRequests.VisibleSwitchRequest request, int position) {
        reloadAfter(Observable.create(o -> StubFactory.createStreamStub().placeToggleVisible(request, new SafeObserver<>(o))));
    }

    @Override
    public void toggleSkill(final ApiRequests.SkillSwitchRequest request, int position) {
        reloadAfter(Observable.create(o -> StubFactory.createStreamStub().placeToggleSkill(request, new SafeObserver<>(o))));
    }

    @Override
    public void setAllSurveyEnabled(final ApiRequests.AllSurveyRequest request) {
        reloadAfter(Observable.create(o -> StubFactory.createStreamStub().placeChangeSkillAll(request, new SafeObserver<>(o))));
    }

    @Override
    public void setAllVisible(final ApiRequests.AllVisibleRequest request) {
        reloadAfter(Observable.create(o -> StubFactory.createStreamStub().placeChangeVisibleAll(request, new SafeObserver<>(o))));
    }

    /**
     * Shared tail of the four change requests: any onNext, whatever its type or content, makes the
     * view reload. Failures go to the ErrorObserver built on the view and do not trigger a reload.
     */
    private <T> void reloadAfter(Observable<T> call) {
        call.compose(RxSchedulers.ioToMainThread()).subscribe(new ErrorObserver<T>(view) {
            @Override
            public void onNext(T response) {
                view.reload();
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }
        });
    }
}
