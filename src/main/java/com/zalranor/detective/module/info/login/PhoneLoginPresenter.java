/*
 * Runs the phone-login requests for a View2 through UserDataSource and SysRepository, moving each
 * result to the main thread with ioToMainThread. checkPhone leads to onVerifyNeeded, sendSms leads
 * to onSmsSent or resetSendButton, and startCountdown ticks showCountdown until
 * onCountdownComplete. Each login variant ends in onLoginSuccess with the caller's loginType
 * unchanged. In every BaseObserver here, onNext only forwards to onSuccess, where the view
 * callback is made.
 */
package com.zalranor.detective.module.info.login;

import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.BindingPhoneBean;
import com.zalranor.detective.model.source.bean.OppoLoginBean;
import com.zalranor.detective.model.source.bean.PhoneCheckBean;
import com.zalranor.detective.model.source.bean.UserFBLoginBean;
import com.zalranor.detective.model.source.bean.UserHWLoginBean;
import com.zalranor.detective.model.source.bean.UserLoginBean;
import com.zalranor.detective.model.source.bean.UserSNSLoginBean;
import com.zalranor.detective.model.source.bean.UserSmsBean;
import com.zalranor.detective.model.source.remote.SysRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.SysRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PhoneNeedVarifyRes;
import com.zalranor.detective.model.source.response.SysAreaNumResponse;
import com.zalranor.detective.model.source.response.SysConfigResponse;
import com.zalranor.detective.model.source.response.UserLoginResponse;
import com.zalranor.detective.model.source.response.UserMsgResultResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * Every subscription except requestSysConfig goes into requestManager, so dispose disposes all
 * in-flight requests and the countdown together.
 */
public class PhoneLoginPresenter implements PhoneLoginContract.Presenter {
    private PhoneLoginContract.View2 view;
    private UserDataSource loginRepository;
    private SysRepository sysRepository;
    private DisposableHolder requestManager;

    /**
     * onSuccess2 hands this presenter to the view before the repositories are assigned. The view
     * must not start a request from inside onSuccess2.
     */
    public PhoneLoginPresenter(PhoneLoginContract.View2 view) {
        this.view = view;
        requestManager = new DisposableHolder();
        this.view.onSuccess2(this);
        // Both repositories come from getInstance, each given a newly created remote source.
        loginRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        sysRepository = SysRepository.getInstance(new SysRemoteSource());
    }

    @Override
    public void dispose() {
        requestManager.dispose();
    }


    @Override
    public void checkPhone(final PhoneCheckBean phoneCheckBean) {
        loginRepository.checkPhone(phoneCheckBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<PhoneNeedVarifyRes>(view) {
                    @Override
                    public void onNext(PhoneNeedVarifyRes res) {
                        onSuccess(res);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passes false here. loginByPhone and loginHuawei use the one-argument
                        // form, and loginSocial passes true.
                        super.onSubscribe(d, false);
                        requestManager.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(PhoneNeedVarifyRes res) {
                        view.onVerifyNeeded(res, phoneCheckBean.getPhone());
                    }

                    // Does not call super, so a failed check shows no error. Instead it acts as if
                    // need_verify were 1, and the view routes the send through the captcha.
                    @Override
                    public void onError(Throwable e) {
                        view.onVerifyNeeded(new PhoneNeedVarifyRes(1), phoneCheckBean.getPhone());
                    }
                });
    }

    @Override
    public void sendSms(UserSmsBean userSmsBean) {
        loginRepository.sendSms(userSmsBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserMsgResultResponse>(view) {
                    @Override
                    public void onNext(UserMsgResultResponse msgResultResponse) {
                        onSuccess(msgResultResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        requestManager.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(UserMsgResultResponse msgResultResponse) {
                        view.onSmsSent(msgResultResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseObserver's handling runs first. Then the send button is re-enabled
                        // so the user can request again.
                        super.onError(e);
                        view.resetSendButton();
                    }
                });

    }

    @Override
    public void startCountdown(final int seconds) {
        // interval(0, 1 s) emits 0, 1, 2 and so on. map turns each n into seconds − n, and
        // take(seconds + 1) stops after 0. For 60, that gives 60, 59, …, 0: 61 values over 60
        // seconds, followed by onComplete.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long shouldInCountDownTime) throws Exception {
                        return (long) seconds - shouldInCountDownTime;
                    }
                }).take(seconds + 1).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Tracked so that dispose stops the countdown. A disposed countdown never reaches
                // onComplete, so it does not re-enable the button.
                requestManager.addDisposable(d);
            }

            @Override
            public void onNext(Long time) {
                view.showCountdown(time);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed; onCountdownComplete is not called in that case.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                view.onCountdownComplete();
            }
        });

    }

    @Override
    public void requestAreaNumList() {
        // There is no onError override, so failures get BaseObserver's default handling and no
        // popup appears.
        sysRepository.getRegions().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<SysAreaNumResponse>(view) {
                    @Override
                    public void onNext(SysAreaNumResponse sysAreaNumResponse) {
                        onSuccess(sysAreaNumResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        requestManager.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(SysAreaNumResponse sysAreaNumResponse) {
                        view.showAreaNumList(sysAreaNumResponse);
                    }
                });
    }

    @Override
    public void requestSysConfig() {
        sysRepository.getSysConfig().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<SysConfigResponse>(view) {
                    @Override
                    public void onNext(SysConfigResponse sysAreaConfigResponse) {
                        onSuccess(sysAreaConfigResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                    }

                    @Override
                    public void onSuccess(SysConfigResponse sysAreaConfigResponse) {
                        // Any nonzero can_skip counts as true. It is saved together with
                        // notice_times and the current time in milliseconds.
                        boolean canSkip = sysAreaConfigResponse.getCertifies_config().getCan_skip() != 0;
                        UserPreferences.getInstance()
                                .saveCertifiedInfo(sysAreaConfigResponse.getCertifies_config().getNotice_times(), canSkip,
                                        System.currentTimeMillis());
                    }
                });
    }

    @Override
    public void loginByPhone(UserLoginBean loginBean, final String loginType) {
        loginRepository.login(loginBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserLoginResponse>(view) {
                    @Override
                    public void onNext(UserLoginResponse userLoginResponse) {
                        onSuccess(userLoginResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        requestManager.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(UserLoginResponse userLoginResponse) {
                        // loginType is forwarded unchanged, for example "phone" from the activity.
                        view.onLoginSuccess(userLoginResponse, loginType);
                    }
                });
    }

    @Override
    public void bindPhone(BindingPhoneBean bindingPhoneBean, final boolean finish) {
        loginRepository.bindPhone(bindingPhoneBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onSuccess(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        requestManager.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // The same finish flag goes to the view on success here and on failure
                        // below.
                        view.onBindingResult(true, finish);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // super.onError runs before the view hears of the failure.
                        view.onBindingResult(false, finish);
                    }
                });
    }

    @Override
    public void loginSocial(UserSNSLoginBean userSNSLoginBean, final String loginType) {
        loginRepository.loginSns(userSNSLoginBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserLoginResponse>(view) {
                    @Override
                    public void onNext(UserLoginResponse loginResponse) {
                        onSuccess(loginResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, true);
                        requestManager.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(UserLoginResponse loginResponse) {
                        view.onLoginSuccess(loginResponse, loginType);
                    }

                    // Empty override, so BaseObserver's own onComplete does not run for this
                    // request.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void loginHuawei(UserHWLoginBean userHWLoginBean, final String loginType) {
        loginRepository.loginHuawei(userHWLoginBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserLoginResponse>(view) {
                    @Override
                    public void onNext(UserLoginResponse userLoginResponse) {
                        onSuccess(userLoginResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Uses the one-argument onSubscribe, the same form as loginByPhone.
                        super.onSubscribe(d);
                        requestManager.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(UserLoginResponse userLoginResponse) {
                        view.onLoginSuccess(userLoginResponse, loginType);
                    }
                });
    }

    @Override
    public void loginOppo(OppoLoginBean oppoLoginBean, final String loginType) {
        loginRepository.loginOppo(oppoLoginBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserLoginResponse>(view) {
                    @Override
                    public void onNext(UserLoginResponse userLoginResponse) {
                        onSuccess(userLoginResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passes false, as loginFacebook below does.
                        super.onSubscribe(d, false);
                        requestManager.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(UserLoginResponse userLoginResponse) {
                        view.onLoginSuccess(userLoginResponse, loginType);
                    }
                });
    }

    @Override
    public void loginFacebook(UserFBLoginBean fbLoginBean, final String loginType) {
        loginRepository.loginFacebook(fbLoginBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserLoginResponse>(view) {
                    @Override
                    public void onNext(UserLoginResponse userLoginResponse) {
                        onSuccess(userLoginResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        requestManager.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(UserLoginResponse userLoginResponse) {
                        view.onLoginSuccess(userLoginResponse, loginType);
                    }
                });
    }
}
