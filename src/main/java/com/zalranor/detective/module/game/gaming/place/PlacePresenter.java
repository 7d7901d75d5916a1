/*
 * Fetches a place's ability list through the RPC stub and hands each response to the view's
 * showPlaces. loadPlaces wraps the stub call in an Observable whose emitter is fed by a
 * SafeObserver, composes it with RxSchedulers.ioToMainThread, and subscribes an ErrorObserver
 * built around the view. Each request leaves two handles: the SafeObserver, kept in a list, and
 * the Rx subscription, kept in netHelper. dispose releases both.
 */
package com.zalranor.detective.module.game.gaming.place;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PlacePresenter implements PlaceContract.PlacePresenterContract{
    private PlaceContract.PlaceView view;
    private DisposableHolder netHelper;
    /**
     * Gets one SafeObserver per subscription; entries are never removed here, and dispose disposes
     * each one.
     */
    private List<SafeObserver> disposables;

    public PlacePresenter(PlaceContract.PlaceView view){
        this.view = view;
        view.setPresenter(this);
        netHelper = new DisposableHolder();
        disposables = new ArrayList<>();
    }

    @Override
    public void loadPlaces(DetectiveMessages.GetPlaceAbilityListRequest request) {
        // ErrorObserver is built with the view; only onNext, onSubscribe and onComplete are
        // overridden here.
        ErrorObserver observer = new ErrorObserver<DetectiveMessages.AbilityListResponse>(view){
            @Override
            public void onNext(DetectiveMessages.AbilityListResponse value) {
                handlePlaces(value);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets dispose dispose it and stop delivery to a
                // closed view.
                netHelper.addDisposable(d);
            }

            public void handlePlaces(DetectiveMessages.AbilityListResponse response){
                view.showPlaces(response);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        };
        Observable.create((ObservableOnSubscribe<DetectiveMessages.AbilityListResponse>) emitter -> {
            // Wraps the emitter so the stub's callbacks reach the Rx chain; a new one is made on
            // each subscription.
            SafeObserver<DetectiveMessages.AbilityListResponse> safeObserver = new SafeObserver<>(emitter);
            disposables.add(safeObserver);
            StubFactory.createStub().getPlaceAbilityList(request, safeObserver);
        })
                .compose(RxSchedulers.<DetectiveMessages.AbilityListResponse>ioToMainThread())
                .subscribe(observer);
    }

    @Override
    public DisposableHolder getNetHelper() {
        return netHelper;
    }

    @Override
    public void dispose() {
        // SafeObservers are disposed first, then every subscription held in netHelper.
        for (SafeObserver disposable : disposables) {
            disposable.dispose();
        }
        netHelper.dispose();
    }
}
