/*
 * Presenter for the live room list. It turns each list or favorite action into a call on the
 * shared LiveRoomDataSource, runs the request through RxSchedulers.ioToMainThread(), and passes
 * the result to a matching LiveListView callback. The constructor hands itself to the view through
 * setPresenter, so the view has its presenter as soon as construction returns. Each request builds
 * its own BaseObserver subclass. onNext casts the untyped payload to the response type that
 * request expects, then forwards it to the view. Refresh and load-more use the same repository
 * call and differ only in which view method gets the rows.
 */
package com.zalranor.detective.module.home.fragments.live.list;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomFavoriteResponse;

import java.util.List;

/**
 * Presenter for the live room list. Each request registers its subscription in the shared holder,
 * so one dispose() call cancels every request still running.
 */
public class LiveRoomListPresenter implements LiveListContract.LiveListPresenter {
    /**
     * Taken from the static getInstance accessor rather than built here. Presenters share whatever
     * instance that accessor returns.
     */
    private LiveRoomDataSource repository;
    private LiveListContract.LiveListView view;
    private DisposableHolder disposables;

    /**
     * The view must accept setPresenter while the presenter is still being built. At that moment,
     * disposables and repository are not yet assigned.
     */
    public LiveRoomListPresenter(LiveListContract.LiveListView view) {
        this.view = view;
        view.setPresenter(this);
        disposables = new DisposableHolder();
        // A new LiveRoomRemoteSource is built on every construction and passed to getInstance,
        // which decides how to use it.
        repository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
    }

    @Override
    public void fetchRoomOptions(final String roomId, final boolean showCollect) {
        repository.getFavoriteRoom(roomId).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                // Stored so that dispose() can cancel the request when the view goes away.
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(Object data) {
                // BaseObserver delivers an untyped Object. Any payload that is not a
                // LiveRoomFavoriteResponse throws ClassCastException here.
                handleFavoriteResponse((LiveRoomFavoriteResponse) data);
            }

            private void handleFavoriteResponse(LiveRoomFavoriteResponse response) {
                // roomId and showCollect are the captured method arguments, passed through to the
                // menu unchanged.
                view.showItemMenu(roomId, showCollect, response.isIs_favorite());
            }
        });
    }

    @Override
    public void dispose() {
        // Cancels every subscription registered by the five request methods, including ones whose
        // result has not yet reached the view.
        disposables.dispose();
    }

    @Override
    public void refreshRooms(String keyword, int page, int pageSize) {
        repository.getRoomListDefault(keyword, page, pageSize).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                // Registered the same way as in fetchRoomOptions, so dispose() reaches this
                // request too.
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(Object data) {
                handleRooms((List<LiveRoomDetailResponse>) data);
            }

            private void handleRooms(List<LiveRoomDetailResponse> responseList) {
                view.showRooms(responseList);
            }
        });
    }

    @Override
    public void loadMoreRooms(String keyword, int page, int pageSize) {
        repository.getRoomListDefault(keyword, page, pageSize).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(Object data) {
                handleRooms((List<LiveRoomDetailResponse>) data);
            }

            private void handleRooms(List<LiveRoomDetailResponse> responseList) {
                view.appendRooms(responseList);
            }
        });
    }

    @Override
    public void cancelCollect(String roomId) {
        repository.unfavoriteRoom(roomId).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(Object data) {
                handleResponse((BaseResponse) data);
            }

            private void handleResponse(BaseResponse baseResponse) {
                view.onCancelCollectSuccess();
            }
        });
    }

    @Override
    public void collect(String roomId) {
        repository.favoriteRoom(roomId).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(Object data) {
                handleResponse((BaseResponse) data);
            }

            private void handleResponse(BaseResponse baseResponse) {
                view.onCollectSuccess();
            }
        });
    }
}
