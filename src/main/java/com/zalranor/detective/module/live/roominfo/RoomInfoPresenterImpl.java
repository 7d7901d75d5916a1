/*
 * Turns the screen's requests into repository calls and hands each reply back to the view. Detail
 * loads and every room update return through showRoomDetail, the meta request through
 * showRoomMeta, and mute changes through onMuteUpdated. A cover change is chained in three
 * requests: upload token, file upload, then a room update with the new URL. Creating the presenter
 * wires it into the view, and dispose cancels whatever is still running.
 */
package com.zalranor.detective.module.live.roominfo;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.bean.UpdateModeBean;
import com.zalranor.detective.model.source.bean.UpdateRoomMuteBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.UploadRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.utils.QiniuZone2Uploader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Runs room info requests on the IO thread and delivers results on the main thread; every
 * subscription is kept in one holder so dispose can cancel them all.
 */
public class RoomInfoPresenterImpl implements RoomInfoContract.RoomInfoPresenter {
    private RoomInfoContract.RoomInfoView view;
    private DisposableHolder disposables;
    /**
     * Obtained through getInstance with a new remote source when the presenter is built.
     */
    private LiveRoomDataSource repository;

    /**
     * Constructing the presenter is what wires it to the view, since setPresenter is called here
     * rather than by the view.
     */
    public RoomInfoPresenterImpl(RoomInfoContract.RoomInfoView view) {
        this.view = view;
        disposables = new DisposableHolder();
        this.view.setPresenter(this);
        repository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
    }

    @Override
    public void fetchRoomDetail(String roomId) {
        // Each request adds its Disposable in onSubscribe after the BaseObserver setup, so dispose
        // can cancel it.
        repository.getRoomDetail(roomId).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<LiveRoomDetailResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(LiveRoomDetailResponse detailResponse) {
                        view.showRoomDetail(detailResponse);
                    }
                });
    }

    @Override
    public void fetchRoomMeta() {
        // Answers with the list of room modes, which the view matches against the room's mode to
        // pick a display name.
        repository.getRoomsMeta().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<LiveRoomMetaResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(LiveRoomMetaResponse detailResponse) {
                        view.showRoomMeta(detailResponse);
                    }
                });
    }

    @Override
    public void updateRoom(String roomId, LiveUpdateRoomBean bean) {
        // Sends the bean with its one marked field; the detail the server returns goes to
        // showRoomDetail and replaces the view's cached state.
        repository.updateRoom(roomId, bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<LiveRoomDetailResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(LiveRoomDetailResponse detailResponse) {
                        view.showRoomDetail(detailResponse);
                    }
                });
    }

    @Override
    public void uploadCover(final String path, final String roomId) {
        UploadTokenBean tokenBean = new UploadTokenBean();
        tokenBean.setType("image");

        UploadRepository.getInstance(new UploadTokenRemoteSource()).getUploadToken(tokenBean)
                .compose(RxSchedulers.<UploadTokenResponse>ioToMainThread())
                .subscribe(new BaseObserver<UploadTokenResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(UploadTokenResponse uploadTokenResponse) {
                        uploadImageFile(uploadTokenResponse, path, roomId);
                    }

                    // Left empty: the chain continues with the file upload
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Chooses the endpoint from currentMode, the room's mode before the change, not from the
     * target in bean: a room at 10 switching to 3 uses updateWerewolfMode, while a room at 3
     * switching to 10 uses updateRoomMode.
     */
    @Override
    public void updateMode(final String roomId, UpdateModeBean bean, int currentMode) {
        // Mode 10 is updated through a separate endpoint
        Observable<LiveRoomDetailResponse> observable;
        if (currentMode == 10) {
            observable = repository.updateWerewolfMode(roomId, bean);
        } else {
            observable = repository.updateRoomMode(roomId, bean);
        }
        observable.compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<LiveRoomDetailResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(LiveRoomDetailResponse detailResponse) {
                        view.showRoomDetail(detailResponse);
                    }
                });
    }

    @Override
    public void updateMute(String roomId, UpdateRoomMuteBean bean) {
        // Unlike the other requests, super.onSubscribe gets false as a second argument; the reply
        // is a plain BaseResponse, so the view is only told that the change succeeded.
        repository.updateRoomMute(roomId, bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        view.onMuteUpdated();
                    }
                });
    }

    /**
     * Wraps the callback-based uploader in an Observable so its result follows the same thread
     * switch, disposal and error path as the other requests. The upload callback emits the
     * resulting URL with onNext. On success, the URL is saved through updateRoom with only the
     * cover fields set, so the new cover reaches the view through showRoomDetail.
     */
    public void uploadImageFile(final UploadTokenResponse response, final String path, final
    String roomId) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String token = response.getToken();
                QiniuZone2Uploader.upload(new File(path), token, new QiniuZone2Uploader.Callback2() {
                    @Override
                    public void onSuccess(String url) {
                        emitter.onNext(url);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Every uploader failure gets code 400 whatever the message, and is
                        // converted by ErrorHandler before going to the observer's error path.
                        emitter.onError(ErrorHandler.toApiException(new ErrorHandler.ApiException2(new Throwable(msg), 400)));
                    }
                });
            }
        }).compose(RxSchedulers.<String>ioToMainThread())
                .subscribe(new BaseObserver<String>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(String url) {
                        LiveUpdateRoomBean bean = new LiveUpdateRoomBean();
                        bean.setCover_img_url(url);
                        bean.setCover_img_url_modified(true);
                        updateRoom(roomId, bean);
                    }
                });
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }
}
