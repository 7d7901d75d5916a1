/*
 * Loads a room's restriction list and lifts single restrictions through LiveRoomDataSource. Each
 * call is composed with RxSchedulers.ioToMainThread and subscribed through a BaseObserver built on
 * the view. The constructor registers the presenter with the view first, then creates its
 * disposable holder and repository. Every subscription adds its Disposable to the shared holder in
 * onSubscribe, so dispose cancels all requests still in flight.
 */
package com.zalranor.detective.module.live.liveuserlist;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.LiveBlackItemResponse;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class LiveUserListPresenter implements LiveUserListContract.Presenter {

    private LiveUserListContract.View2 view;
    private DisposableHolder disposables;
    private LiveRoomDataSource repository;

    public LiveUserListPresenter(LiveUserListContract.View2 view) {
        this.view = view;
        // This runs before disposables and repository are assigned, so the view must not call into
        // the presenter from onSuccess2.
        this.view.onSuccess2(this);
        disposables = new DisposableHolder();
        repository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
    }

    /**
     * Disposes the collected subscriptions so a request no longer calls the view after it is
     * gone.
     */
    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadBlackList(String roomId, int type) {
        repository.getBlacklist(roomId, type)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object object) {
                        // The observer is untyped, so the emitted value is cast to the list that
                        // getBlacklist is expected to produce.
                        handleBlackList((List<LiveBlackItemResponse>) object);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Collected here so that dispose can cancel this request if the screen
                        // goes away first.
                        LiveUserListPresenter.this.disposables.addDisposable(d);
                    }

                    public void handleBlackList(List<LiveBlackItemResponse> black) {
                        LiveUserListPresenter.this.view.showBlackList(black);
                    }
                });
    }

    @Override
    public void unforbidUser(String roomId, String userId, int type) {
        repository.removeFromBlacklist(roomId, userId, type)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object object) {
                        handleResponse((BaseResponse) object);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        LiveUserListPresenter.this.disposables.addDisposable(d);
                    }

                    public void handleResponse(BaseResponse response) {
                        // The response body is not inspected. Any emitted response removes the
                        // user id captured from the call from the view's list, without reloading
                        // it.
                        LiveUserListPresenter.this.view.removeUser(userId);
                    }
                });
    }
}
