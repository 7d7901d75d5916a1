/*
 * Carries out three feedback requests for a View2 screen: submitting a feedback form, fetching an
 * upload token for an image, and loading earlier records for a feedback id. Each call goes through
 * a repository, is composed with RxSchedulers.ioToMainThread, and passes its typed result to one
 * view method. Subscriptions gather in a DisposableHolder that dispose() clears. Creating the
 * presenter also attaches it to the view, so the view needs no separate setup step.
 */
package com.zalranor.detective.module.game.feedback;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.FeedBackBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.remote.FeedbackRemoteDataSource;
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource;
import com.zalranor.detective.model.source.remote2.FeedbackRemoteSource;
import com.zalranor.detective.model.source.remote2.UploadRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FeedbackRecordResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;

import io.reactivex.disposables.Disposable;

public class FeedbackPresenter implements FeedbackContract.Presenter {


    private FeedbackRemoteSource feedbackRepository;
    private UploadRepository uploadTokenRepository;

    private FeedbackContract.View2 view;
    private DisposableHolder disposables;

    public FeedbackPresenter(FeedbackContract.View2 view) {
        uploadTokenRepository = UploadRepository.getInstance(new UploadTokenRemoteSource());
        this.view = view;
        // attachPresenter runs before disposables and feedbackRepository are assigned, so the view
        // must only store the presenter there and not call back into it.
        view.attachPresenter(this);
        disposables = new DisposableHolder();
        feedbackRepository = FeedbackRemoteSource.getInstance(new FeedbackRemoteDataSource());
    }

    @Override
    public void submitFeedback(FeedBackBean feedBackBean) {
        feedbackRepository.submitFeedback(feedBackBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object bean) {
                        // The cast assumes submitFeedback emits a BaseResponse; only the fact of
                        // success reaches the view, not the response.
                        BaseResponse response = (BaseResponse) bean;
                        handleSubmitResult(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleSubmitResult(BaseResponse response) {
                        view.onFeedbackSubmitted();
                    }
                });
    }

    @Override
    public void requestUploadToken(UploadTokenBean uploadTokenBean, String imagePath) {

        uploadTokenRepository.getUploadToken(uploadTokenBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object bean) {
                        UploadTokenResponse response = (UploadTokenResponse) bean;
                        handleUploadToken(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleUploadToken(UploadTokenResponse response) {
                        // imagePath is captured from the call and returned unchanged, so each
                        // token request reports its own file.
                        view.onUploadTokenReady(response, imagePath);
                    }
                });
    }

    @Override
    public void loadFeedbackRecords(String feedbackId) {
        feedbackRepository.getFeedbackHistory(feedbackId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        FeedbackRecordResponse feedbackRecordResponse = (FeedbackRecordResponse) o;
                        handleRecords(feedbackRecordResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // This request uses the two-argument onSubscribe with false, unlike the
                        // submit and token requests.
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleRecords(FeedbackRecordResponse feedbackRecordResponse) {
                        view.showFeedbackRecords(feedbackRecordResponse);
                    }
                });
    }

    @Override
    public void dispose() {
        // Cancels any pending submit, token and record requests together.
        disposables.dispose();
    }
}
