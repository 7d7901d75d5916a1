/*
 * Drives the phone-binding screen: it asks the server to text a verification code, runs a
 * one-second countdown, submits the phone, ticket and code for binding, and fetches the list of
 * phone area codes. Each network call goes through a repository, is composed with
 * RxSchedulers.ioToMainThread, and reports back through a BindingPhoneView method. Every
 * subscription, the countdown timer included, is added to one DisposableHolder, so a single
 * dispose() call cancels all pending work and stops further view updates.
 */
package com.zalranor.detective.module.game.binding.bindingphone;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.BindingPhoneBean;
import com.zalranor.detective.model.source.bean.UserSmsBean;
import com.zalranor.detective.model.source.remote.SysRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.SysRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.SysAreaNumResponse;
import com.zalranor.detective.model.source.response.UserMsgResultResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 绑定手机
 */
public class BindingPhonePresenterImpl implements BindingPhoneContract.BindingPhonePresenter {

    /**
     * Every subscription made by this presenter is collected here and released together in
     * dispose().
     */
    private DisposableHolder disposables = null;
    /**
     * The same view is passed to each BaseObserver as well as receiving results directly.
     */
    private BindingPhoneContract.BindingPhoneView view;
    private UserDataSource userRepository;
    private SysRepository sysAreaRepository;

    public BindingPhonePresenterImpl(BindingPhoneContract.BindingPhoneView view) {
        disposables = new DisposableHolder();
        this.view = view;
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        sysAreaRepository = SysRepository.getInstance(new SysRemoteSource());
    }

    @Override
    public void sendVerifyCode(UserSmsBean userSmsBean) {
        // On success the response goes to onVerifyCodeSent; on failure the base observer's error
        // handling runs first and then resetSendButton is called.
        userRepository.sendSms(userSmsBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object bean) {
                        // BaseObserver delivers Object, so this cast assumes sendSms emits a
                        // UserMsgResultResponse; any other type throws ClassCastException here.
                        UserMsgResultResponse response = (UserMsgResultResponse) bean;
                        handleSmsResult(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registering after super.onSubscribe puts the request in the shared
                        // holder, so dispose() cancels it if the screen goes away mid-request.
                        disposables.addDisposable(d);
                    }

                    public void handleSmsResult(UserMsgResultResponse bean) {
                        view.onVerifyCodeSent(bean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.resetSendButton();
                    }
                });

    }

    @Override
    public void startCountdown(int seconds) {

        // Emits ticks 0, 1, 2 and so on, the first at once and then one per second; map turns each
        // into seconds remaining and take(seconds + 1) stops after zero. For seconds = 3 the view
        // sees 3, 2, 1, 0, then onComplete runs. seconds = 0 gives a single 0, seconds = -1
        // completes at once, and anything lower makes take throw IllegalArgumentException.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return seconds - aLong;
                    }
                })
                .take(seconds + 1)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered in the holder so dispose() stops the timer and no further
                        // ticks reach the view.
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Long tick) {
                        showTick(tick);
                    }

                    public void showTick(Long tick) {
                        view.updateCountdown(tick);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only prints the stack trace; enableSendButton is reached from
                        // onComplete alone.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        view.enableSendButton();
                    }
                });
    }

    @Override
    public void bindPhone(String phone, String ticket, String code) {

        // The bean carries exactly the three arguments, passed on unchecked.
        BindingPhoneBean bindingPhoneBean = new BindingPhoneBean();
        bindingPhoneBean.setCode(code);
        bindingPhoneBean.setPhone(phone);
        bindingPhoneBean.setTicket(ticket);
        // There is no onError override here, so failures get only BaseObserver's handling; the
        // cast below assumes a BaseResponse.
        userRepository.bindPhone(bindingPhoneBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        BaseResponse response = (BaseResponse) o;
                        handleBindResult(response);
                    }

                    public void handleBindResult(BaseResponse response) {
                        view.onBindSuccess(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * Loads the list of phone area codes.
     */
    @Override
    public void cancelCountdown() {
        // Fetches the regions and hands them to the area picker; no timer is touched, so a running
        // countdown keeps ticking.
        sysAreaRepository.getRegions()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        SysAreaNumResponse response = (SysAreaNumResponse) o;
                        handleAreaNums(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Unlike the other requests this calls the two-argument onSubscribe with
                        // false before registering the disposable.
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleAreaNums(SysAreaNumResponse response) {
                        view.showAreaPicker(response);
                    }
                });
    }

    @Override
    public void dispose() {
        // Cancels the SMS, bind, region and countdown subscriptions together.
        disposables.dispose();
    }
}
