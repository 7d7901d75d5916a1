/*
 * Loads what the live home screen shows and hands each result to a LiveContract.View2: room
 * metadata, banners, one searched room and the user's own rooms. Each public call starts a request
 * on a repository, moves delivery to the main thread through RxSchedulers.ioToMainThread, and
 * shows the result through one view method. Every observer is built on BaseObserver with the view,
 * and every subscription is added to one shared DisposableHolder, so one dispose call cancels all
 * requests still running.
 */
package com.zalranor.detective.module.home.fragments.live;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.SysRepository;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.model.source.response.SysBannerResponse;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class LiveHomePresenter implements com.zalranor.detective.module.home.fragments.live.LiveContract.Presenter {
    private com.zalranor.detective.module.home.fragments.live.LiveContract.View2 view;
    private DisposableHolder disposables;
    private LiveRoomDataSource liveRoomRepository;
    private SysRepository bannerRepository;

    /**
     * Links the view and presenter in both directions, then gets the live-room and banner
     * repositories through getInstance, each given a newly built remote source.
     */
    public LiveHomePresenter(com.zalranor.detective.module.home.fragments.live.LiveContract.View2 view) {
        this.view = view;
        // The view receives this presenter before the holder and repositories below are assigned.
        this.view.setPresenter(this);
        disposables = new DisposableHolder();
        liveRoomRepository = LiveRoomDataSource.getInstance(new com.zalranor.detective.model.source.remote.LiveRoomRemoteSource());
        bannerRepository = SysRepository.getInstance(new com.zalranor.detective.model.source.remote.SysRemoteSource());
    }

    @Override
    public void dispose() {
        // Disposes every subscription collected by refresh, loadRooms, searchRoom and openMyRoom.
        disposables.dispose();
    }

    @Override
    public void refresh() {
        // Requests room metadata; a success goes to showRoomMeta, and a failure runs the base
        // error handling and then switches the view to its empty state.
        liveRoomRepository.getRoomsMeta()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<LiveRoomMetaResponse>(view) {
                    @Override
                    public void onNext(LiveRoomMetaResponse response) {
                        view.showRoomMeta(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs before showEmptyView, so the view gets both the
                        // error and the empty state.
                        super.onError(e);
                        view.showEmptyView();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Register the subscription so dispose can cancel it if the view goes
                        // away mid-request.
                        disposables.addDisposable(disposable);
                    }
                });
    }


    @Override
    public void loadRooms(int scope) {
        // Despite the method name, this asks the banner repository for banners, with the fixed
        // first argument 2 and the caller's scope, and passes the response to showBanner; no room
        // list is loaded here. With no onError override, failures get only BaseObserver's
        // handling.
        bannerRepository.getBanners(2, scope)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<SysBannerResponse>(view) {
                    @Override
                    public void onNext(SysBannerResponse response) {
                        view.showBanner(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // This uses the two-argument form with false and is added to
                        // disposables, so dispose cancels this request.
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }
                });
    }

    @Override
    public void searchRoom(String roomId) {
        liveRoomRepository.searchRooms(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<List<LiveRoomDetailResponse>>(view) {
                    @Override
                    public void onNext(List<LiveRoomDetailResponse> response) {
                        // Only the first match is shown, so a search returning three rooms shows
                        // the first one, and an empty result leaves the view unchanged with no
                        // empty state.
                        if (response.size() > 0) {
                            view.showRoomDetail(response.get(0));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }
                });
    }

    @Override
    public void openMyRoom() {
        liveRoomRepository.getMyRooms()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<List<LiveRoomDetailResponse>>(view) {
                    @Override
                    public void onNext(List<LiveRoomDetailResponse> response) {
                        // The whole list goes to the view as is, including an empty list.
                        view.showRoomList(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }
                });
    }
}
