/*
 * Presenter that fetches room metadata and creates rooms through LiveRoomDataSource, then forwards
 * each result to the view. Construction wires everything: it stores the view, registers itself on
 * it, and sets up the data source and the holder that tracks subscriptions. Both requests go
 * through RxSchedulers.ioToMainThread and a BaseObserver tied to the view, and both are added to
 * the same holder, so dispose ends whichever are still active.
 */
package com.zalranor.detective.module.live.createroom;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.CreateLivingRoomBean;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.response.CreateLivingRoomResultResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;

import io.reactivex.disposables.Disposable;

public class CreateLivingRoomPresenterImpl implements CreateLivingRoomContract.CreateLivingRoomPresenter {


    private CreateLivingRoomContract.CreateLivingRoomView view;
    private DisposableHolder disposableHolder;
    private LiveRoomDataSource dataSource;

    public CreateLivingRoomPresenterImpl(CreateLivingRoomContract.CreateLivingRoomView createLivingRoomView) {
        this.view = createLivingRoomView;
        // Registering here means callers only need to construct this object, and the view holds
        // the reference before any request can be made.
        view.setPresenter(this);
        disposableHolder = new DisposableHolder();
        // The data source comes from getInstance, which is given a fresh remote source on each
        // construction.
        dataSource = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
    }

    @Override
    public void dispose() {
        disposableHolder.dispose();
    }

    @Override
    public void loadRoomMeta() {
        dataSource.getRoomsMeta().compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<LiveRoomMetaResponse>(view) {
            @Override
            public void onNext(LiveRoomMetaResponse liveRoomMetaResponse) {
                // The response is passed on without checks, and the view decides what an empty
                // mode list means.
                view.showRoomMeta(liveRoomMetaResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Each request is tracked so dispose can cancel it. Repeated calls add more
                // subscriptions and never replace earlier ones.
                disposableHolder.addDisposable(d);
            }
        });
    }

    @Override
    public void createRoom(CreateLivingRoomBean roomBean) {
        dataSource.createRoom(roomBean).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<CreateLivingRoomResultResponse>(view) {
            @Override
            public void onNext(CreateLivingRoomResultResponse createLivingRoomResultResponse) {
                view.onCreateSuccess(createLivingRoomResultResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Tracked in the same holder as metadata loads, so one dispose covers both kinds
                // of request.
                disposableHolder.addDisposable(d);
            }
        });
    }
}
