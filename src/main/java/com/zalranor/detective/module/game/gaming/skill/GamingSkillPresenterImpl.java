/*
 * Loads a game's skills and a player's attributes through RPC stubs wrapped in RxJava Observables,
 * passing each response to the view. Each load registers a SafeObserver around the emitter in
 * requests and adds the Rx subscription to netHelper. dispose can then both cancel the stub calls
 * and drop the subscriptions.
 */
package com.zalranor.detective.module.game.gaming.skill;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GamingSkillPresenterImpl implements GamingSkillContract.GamingSkillPresenter {
    private GamingSkillContract.GamingSkillView view;
    private DisposableHolder netHelper;

    /**
     * A copy-on-write list because entries are added inside Observable subscribe callbacks while
     * dispose may be iterating it; this class only adds entries and never removes them.
     */
    private List<SafeObserver> requests;


    public GamingSkillPresenterImpl(GamingSkillContract.GamingSkillView view) {
        this.view = view;
        requests = new CopyOnWriteArrayList<>();
        view.onSuccess2(this);
        netHelper = new DisposableHolder();
    }

    @Override
    public void dispose() {
        // Cancels every SafeObserver registered so far, including ones whose calls have already
        // finished, before disposing the Rx subscriptions.
        for (SafeObserver request : requests) {
            if (request != null) {
                request.cancel();
            }
        }
        netHelper.dispose();
    }

    @Override
    public void loadSkills(DetectiveMessages.GetSkillsRequest request) {
        // The view is passed to the ErrorObserver base; onNext casts to the type the emitter below
        // is declared with.
        ErrorObserver observer = new ErrorObserver(view) {
            @Override
            public void onNext(Object o) {
                deliverSkills((DetectiveMessages.AbilityListResponse) o);
            }

            public void deliverSkills(DetectiveMessages.AbilityListResponse response) {
                view.showSkills(response);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Keeps the subscription in netHelper so dispose stops further delivery to this
                // observer.
                netHelper.addDisposable(disposable);
            }

            @Override
            public void onComplete() {
                super.onComplete();

            }
        };
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.AbilityListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.AbilityListResponse> e) throws Exception {
                // The SafeObserver wraps the emitter so the stub's callback feeds this Observable;
                // it is registered before the call starts so dispose can cancel it.
                SafeObserver<DetectiveMessages.AbilityListResponse> safeObserver = new SafeObserver<DetectiveMessages.AbilityListResponse>(e);
                requests.add(safeObserver);
                StubFactory.createStub().getSkills(request, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(observer);
    }

    @Override
    public void loadPlayerInfo(DetectiveMessages.GetAttrsRequest request) {
        // Same flow as loadSkills, with the attributes stub call as the source and showPlayerInfo
        // as the sink.
        ErrorObserver observer = new ErrorObserver(view) {
            @Override
            public void onNext(Object o) {
                deliverPlayerInfo((DetectiveMessages.AttrsResponse) o);
            }

            public void deliverPlayerInfo(DetectiveMessages.AttrsResponse response) {
                view.showPlayerInfo(response);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                netHelper.addDisposable(disposable);
            }

            @Override
            public void onComplete() {
                super.onComplete();

            }
        };
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.AttrsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.AttrsResponse> e) throws Exception {
                SafeObserver<DetectiveMessages.AttrsResponse> safeObserver = new SafeObserver<DetectiveMessages.AttrsResponse>(e);
                requests.add(safeObserver);
                StubFactory.createStub().getAttrs(request, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(observer);
    }

    @Override
    public DisposableHolder getNetHelper() {
        // Shared with SkillFragment's adapter, which passes it to ButtonStateUtils for each bound
        // row.
        return netHelper;
    }
}
