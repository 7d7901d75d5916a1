/*
 * Fetches a room's details and checks a room password for the loading screen, passing each success
 * back to the view. The constructor registers itself with the view, so the view's presenter is set
 * before any request is made. Both requests go through the shared repository and the
 * ioToMainThread transformer, and they hand their results to view callbacks from onNext.
 */
package com.zalranor.detective.module.game.LoadRoominfo;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;

/**
 * Each request's subscription is added to one holder, so dispose can cancel all requests still
 * in flight.
 */
public class LoadRoomPresenter implements LoadRoomContract.Presenter {
    private LoadRoomContract.View2 view;
    private DisposableHolder disposables;
    private LiveRoomDataSource repository;

    /**
     * Calls view.setPresenter during construction, so a caller only needs to create the object and
     * does not have to keep the reference.
     */
    public LoadRoomPresenter(LoadRoomContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
        disposables = new DisposableHolder();
        repository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadRoom(String roomId) {
        // A successful response goes straight to showRoomDetail. BaseObserver is given the view,
        // and failures never reach onNext.
        repository.getRoomDetail(roomId).compose(RxSchedulers.<LiveRoomDetailResponse>ioToMainThread()).subscribe(new BaseObserver<LiveRoomDetailResponse>(view) {
            @Override
            public void onNext(LiveRoomDetailResponse liveRoomDetailResponse) {
                handleRoomDetail(liveRoomDetailResponse);
            }

            // Tracking the subscription here is what lets dispose cancel it. The super call
            // comes first so BaseObserver keeps its own handling.
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }

            public void handleRoomDetail(LiveRoomDetailResponse liveRoomDetailResponse) {
                view.showRoomDetail(liveRoomDetailResponse);
            }

        });


    }

    @Override
    public void joinRoom(final LiveRoomDetailResponse response, final String password) {
        // The room id comes from the earlier detail response and is turned into a string. On
        // success the response body is not read: the view gets back the same detail object and the
        // password the user typed.
        repository.checkRoomPassword(String.valueOf(response.getId()), password)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                handleJoined(baseResponse);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }

            public void handleJoined(BaseResponse baseResponse) {
                view.showRoomJoined(response,password);
            }

        });

    }
}
