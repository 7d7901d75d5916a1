/*
 * Sends abuse reports and uploads report photos for the view it is built with. Each request runs
 * on its own data source and is switched to the main thread for delivery. Every subscription is
 * added to one DisposableHolder as it starts, so dispose() can stop them together. A photo upload
 * takes two steps: an upload token is fetched first, and only that result starts the file upload,
 * whose callback hands the stored path and the caller's position back to the view.
 */
package com.zalranor.detective.module.live.abuse;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.AbusePubBean;
import com.zalranor.detective.model.source.bean.LiveAbuseRoomImgBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.bean.plaza.AbuseDynamicBean;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.PlazaRemoteSource;
import com.zalranor.detective.model.source.remote.PublishRemoteSource;
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource;
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.PublishDataSource;
import com.zalranor.detective.model.source.remote2.UploadRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.utils.QiniuZone2Uploader;

import java.io.File;

import io.reactivex.disposables.Disposable;

/**
 *@description 直播/公开房间 举报
 */
public class AbusePresenter implements AbuseContract.Presenter {

    /**
     * The screen that gets every result; the constructor hands this presenter to it through
     * setPresenter.
     */
    private AbuseContract.View2 view;
    private LiveRoomDataSource reportRepository;
    /**
     * Built at field initialisation, before the constructor body runs, unlike the other three
     * sources, which are obtained in the constructor.
     */
    private DynamicRemoteSource dynamicRepository=DynamicRemoteSource.Companion.obtain(new PlazaRemoteSource());
    private PublishDataSource userRepository;
    private UploadRepository uploadRepository;
    /**
     * Collects the subscription of each request so dispose() can stop them in one call.
     */
    private DisposableHolder disposables;

    public AbusePresenter(AbuseContract.View2 view){
        this.view =view;
        // From here on the view holds the presenter, so a caller may discard the object this
        // constructor returns.
        this.view.setPresenter(this);
        disposables=new DisposableHolder();
        reportRepository=LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        userRepository=PublishDataSource.getInstance(new PublishRemoteSource());
        uploadRepository = UploadRepository.getInstance(new UploadTokenRemoteSource());
    }

    @Override
    public void dispose() {
        // Stops the requests whose subscriptions were added to the holder; the file upload in
        // uploadFile runs through a callback, not a subscription.
        disposables.dispose();
    }

    @Override
    public void reportPhotos(String reportId,int reason, LiveAbuseRoomImgBean bean) {
        // Sends the room id, the chosen reason code and the image list; the response is cast to
        // BaseResponse and passed on with type 0.
        reportRepository.reportRoomAbuse(reportId,reason,bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view){
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The base observer gets the disposable first, then it is registered so
                        // dispose() can cancel the request.
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }

                    private void handleResponse(BaseResponse baseResponse) {
                        view.onReportSuccess(baseResponse,0);
                    }
                });
    }

    @Override
    public void reportDynamic(AbuseDynamicBean bean) {
        // Reports a post through the dynamic source; unlike the room report, this subscription
        // calls the base onSubscribe with false as its second argument.
        dynamicRepository.reportNewsAbuse(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view){
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable,false);
                        disposables.addDisposable(disposable);
                    }

                    private void handleResponse(BaseResponse baseResponse) {
                        view.onReportSuccess(baseResponse,0);
                    }

                });
    }

    @Override
    public void reportUser(int uId, int reasonId) {
         // The user id travels in the request call, and only the reason code goes in the body.
         AbusePubBean bean=new AbusePubBean();
         bean.setReason(reasonId);
        userRepository.reportPub(uId, bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view){
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }

                    private void handleResponse(BaseResponse baseResponse) {
                        view.onReportSuccess(baseResponse,1);
                    }
                });

    }

    @Override
    public void uploadPhoto(UploadTokenBean tokenBean, final String filePath, final int position) {
        // First step of the upload: request a token for the bean's type, while the anonymous
        // observer keeps the file path and position until the token arrives.
        uploadRepository.getUploadToken(tokenBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleToken((UploadTokenResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable,false);
                        disposables.addDisposable(disposable);
                    }

                    // The empty override keeps BaseObserver's own completion handling from running
                    // for the token request.
                    @Override
                    public void onComplete() {
                    }

                    private void handleToken(UploadTokenResponse uploadTokenResponse) {
                        // The second step starts only when a token is delivered; if the token
                        // request fails, uploadFile is never called, so neither onPhotoUploaded
                        // nor onUploadFailed reaches the view.
                        uploadFile(filePath, uploadTokenResponse.getToken(),position);
                    }
                });
    }

    /**
     * Uploads the local file with the token and reports the stored path, or the failure, to the
     * view with the same position the caller passed.
     */
    private void uploadFile(final String filePath, String token, final int position) {
        // Callbacks are ignored once the holder has been disposed.
        QiniuZone2Uploader.upload(new File(filePath), token, new QiniuZone2Uploader.Callback2() {
            @Override
            public void onSuccess(String savePath) {
                if (disposables.isActive()) {
                    return;
                }
                view.onPhotoUploaded(savePath,position);
            }

            @Override
            public void onFailure(String errMsg) {
                if (disposables.isActive()) {
                    return;
                }
                view.onUploadFailed(position);
            }
        });
    }



}
