/*
 * Presenter for the mail screen that runs three independent requests and hands each result to the
 * view. loadMessage looks up a locally stored NIM message by uuid, while loadMailDetail and
 * submitReceipt go through the shared user data source; all three pass through the ioToMainThread
 * transformer and a BaseObserver built on the view. Every subscription is added to one
 * DisposableHolder, so a single dispose call cancels whatever is still running. The presenter
 * hands itself to the view while it is being constructed.
 */
package com.zalranor.detective.module.info.mail;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.ReceiptMailBean;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.MailMsgDetailresponse;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件
 */
public class MailPresenterImpl implements MailContract.MailPresenter {

    private MailContract.MailView view;

    private UserDataSource mailRepository;
    /**
     * Collects the disposables of every request started by this presenter until dispose is called.
     */
    private DisposableHolder requestManager;

    public MailPresenterImpl(MailContract.MailView view) {
        this.view = view;
        this.requestManager = new DisposableHolder();
        // The view receives the presenter before mailRepository is assigned on the next line, so
        // loadMailDetail or submitReceipt must not be called from inside onSuccess2.
        this.view.onSuccess2(this);
        mailRepository = UserDataSource.getInstance(new UserRemoteDataSource());
    }


    @Override
    public void dispose() {
        requestManager.dispose();
    }

    @Override
    public void loadMessage(String uuid) {
        // The blocking NIM lookup is wrapped in Observable.create so that it runs only when
        // subscribed, on the threads chosen by the ioToMainThread transformer, instead of on the
        // calling thread.
        Observable
                .create(new ObservableOnSubscribe<IMMessage>() {
                    @Override
                    public void subscribe(ObservableEmitter<IMMessage> emitter) throws Exception {
                        // The query API takes a list of uuids, so the single uuid is wrapped in a
                        // one-element list.
                        List<String> messageIds = new ArrayList<>();
                        messageIds.add(uuid);
                        List<IMMessage> messages = NIMClient.getService(MsgService.class)
                                .queryMessageListByUuidBlock(messageIds);
                        // A null or empty result is reported as an error with an empty message, so
                        // showMessage is never called with null and the failure goes to
                        // BaseObserver's error path.
                        if (messages == null || messages.isEmpty()) {
                            emitter.onError(new Throwable(""));
                        } else {
                            // Only the first match is emitted; with one uuid queried at most one
                            // message is expected.
                            emitter.onNext(messages.get(0));
                            emitter.onComplete();
                        }

                    }
                })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {

                    @Override
                    public void onNext(Object t) {
                        deliverMessage((IMMessage) t);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is also tracked in requestManager so dispose can
                        // cancel it.
                        super.onSubscribe(d, false);
                        requestManager.addDisposable(d);
                    }

                    public void deliverMessage(IMMessage it) {
                        view.showMessage(it);
                    }
                });
    }

    @Override
    public void loadMailDetail(String id) {

        // The id is passed to the repository unchecked; the response is cast to
        // MailMsgDetailresponse in onNext, so the source must emit that type.
        mailRepository.getMailDetail(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object t) {
                        deliverDetail((MailMsgDetailresponse) t);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        requestManager.addDisposable(d);
                    }

                    public void deliverDetail(MailMsgDetailresponse baseResponse) {
                        view.showMailDetail(baseResponse);
                    }
                });
    }

    @Override
    public void submitReceipt(ReceiptMailBean bean) {
        // Same subscription pattern as loadMailDetail; onNext casts the emitted value to
        // BaseResponse before handing it to showReceiptResult.
        mailRepository.receiptMail(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object t) {
                        deliverReceipt((BaseResponse) t);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        requestManager.addDisposable(d);
                    }

                    public void deliverReceipt(BaseResponse baseResponse) {
                        view.showReceiptResult(baseResponse);
                    }
                });
    }
}
