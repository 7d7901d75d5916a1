/*
 * Base RxJava observer for API calls. It shows and hides a loading dialog on the screen behind a
 * ResultCallback2, and turns every failure into an ApiException2 before handing it to that
 * callback. onSubscribe shows the dialog when asked, and onComplete or onError hides it only if it
 * was shown. Before an error is reported, checkErrorCode reacts to special codes by opening the
 * home, login, real-name or anti-addiction screens, or by showing a dialog. When a dialog is
 * shown, the message is blanked so the callback does not show it a second time. Subclasses receive
 * data through onSuccess, which onNext forwards to.
 */
package com.zalranor.detective.model.net;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.info.antiaddiction.AntiAddictionActivity;
import com.zalranor.detective.module.info.login.LoginActivity;
import com.zalranor.detective.module.info.usercertified.UserCertifiedDialogFragment;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 监听所得数据
 */

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Remembered from onSubscribe so that onComplete and onError only dismiss a dialog this
     * observer asked for.
     */
    protected boolean isShowLoading;
    /**
     * Receives every error, and is also checked by runtime type to find an Activity, Fragment or
     * Service to drive navigation and dialogs from.
     */
    private ResultCallback2 view;

    public BaseObserver(ResultCallback2 view) {
        this.view = view;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // A plain Rx subscription always shows the loading dialog; CallbackObserver overrides this
        // to pass its own flag instead.
        onSubscribe(d, true);
    }

    public void onSubscribe(Disposable d, boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
        if (isShowLoading) showLoading();
    }

    private void showLoading() {
        // The view may be a BaseActivity itself or a Fragment hosted by one; for any other type,
        // or a fragment whose activity is not a BaseActivity, nothing is shown.
        if (view instanceof BaseActivity) {
            ((BaseActivity) view).showLoading(StringHelper.getResourceString(R.string.is_loading));
        } else if (view instanceof Fragment) {
            if (((Fragment) view).getActivity() instanceof BaseActivity)
                ((BaseActivity) ((Fragment) view).getActivity()).showLoading(StringHelper.getResourceString(R.string.is_loading));
        }
    }

    public void dismissLoading() {
        // Resolves the host the same way showLoading does, so the dialog opened there is the one
        // dismissed here.
        if (view instanceof BaseActivity) {
            ((BaseActivity) view).dismissLoadingDialog();
        } else if (view instanceof Fragment) {
            if (((Fragment) view).getActivity() instanceof BaseActivity)
                ((BaseActivity) ((Fragment) view).getActivity()).dismissLoadingDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (isShowLoading) dismissLoading();
        // toApiException returns a non-null exception in every branch, so the fields below can be
        // read directly.
        ErrorHandler.ApiException2 errorMsg = ErrorHandler.toApiException(e);
        // For example, code 402 opens a dialog, returns true and leaves onError2 with the code but
        // an empty message; code 401 navigates to login but keeps its message.
        if (checkErrorCode(errorMsg)) errorMsg.message = "";
        // Called even after a redirect in checkErrorCode, so the callback always learns the
        // request failed.
        view.onError2(errorMsg);
    }

    /**
     * @return 错误已通过弹窗展示时返回 true
     */
    public boolean checkErrorCode(ErrorHandler.ApiException2 errorMsg) {
        // Only codes 402 and 1002 set this to true; every other code, handled or not, returns
        // false.
        boolean handled = false;
        switch (errorMsg.code) {
            // 跳转首页
            case 2:
            case 410:
                // A Context is taken from an Activity view, a fragment's attached activity, or a
                // Service; any other view type leaves it null and nothing is opened.
                Context context = null;
                if (view instanceof Activity) {
                    context = (Activity) view;
                } else if (view instanceof Fragment) {
                    if (((Fragment) view).getActivity() != null)
                        context = ((Fragment) view).getActivity();
                } else if (view instanceof Service) {
                    context = (Service) view;
                }
                if (context != null) {
                    // Any exception from starting the home screen is reported to crash reporting
                    // instead of propagating out of onError.
                    try {
                        context.startActivity(HomeActivity.createIntentCheckUpdate(context, true));
                    }catch (Exception e){
                        CrashReport.postCatchedException(e);
                    }
                }
                break;
            // 需要重新登录
            case 401:
                if (view instanceof Activity) {
                    relogin((Activity) view);
                } else if (view instanceof Fragment) {
                    relogin(((Fragment) view).getActivity());
                } else {
                    // A null activity makes relogin start login from the application context.
                    relogin(null);
                }

                break;
            // 弹窗提示
            case 402:
            case 1002:
                if (view instanceof BaseActivity) {
                    ((BaseActivity) view).showInsufficientDialog(errorMsg.message, errorMsg.type);
                } else if (view instanceof Fragment) {
                    if (((Fragment) view).getActivity() != null && ((Fragment) view).getActivity() instanceof BaseActivity)
                        ((BaseActivity) ((Fragment) view).getActivity()).showInsufficientDialog(errorMsg.message, errorMsg.type);
                }
                // Set even when no BaseActivity host was found, so the message is blanked whether
                // or not a dialog appeared.
                handled = true;
                break;
            // 实名认证
            case 451:
                if (view instanceof Activity) {
                    // Service views and detached fragments get no real-name prompt.
                    doRealName((Context) view, errorMsg.message);
                } else if (view instanceof Fragment) {
                    if (((Fragment) view).getActivity() != null)
                        doRealName(((Fragment) view).getActivity(), errorMsg.message);
                }

                break;
            // 防沉迷
            case 452:
            case 2008:
                if (view instanceof Activity) {
                    changeToAntiAddiction((Activity) view);
                } else if (view instanceof Fragment) {
                    if (((Fragment) view).getActivity() != null)
                        changeToAntiAddiction(((Fragment) view).getActivity());
                } else {
                    // With null, changeToAntiAddiction falls back to the current top activity.
                    changeToAntiAddiction(null);
                }

                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * 成年认证
     */
    private void changeToAntiAddiction(@Nullable Activity activity) {
        // Used when the view is neither an Activity nor a fragment with an activity; if there is
        // no top activity either, nothing starts.
        if (activity == null) {
            activity = ActivityUtils.getTopActivity();
        }
        if (activity != null) {
            activity.startActivity(AntiAddictionActivity.Companion.createIntent(activity));
        }
    }

    /**
     * 实名认证
     */
    private void doRealName(Context context, String message) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // Looking up the fragment by its class-name tag keeps several requests failing with
            // 451 from stacking duplicate dialogs.
            if (FragmentUtils.findFragment(activity.getSupportFragmentManager(),
                    UserCertifiedDialogFragment.class.getSimpleName()) == null) {
                UserCertifiedDialogFragment userCertifiedDialogFragment = UserCertifiedDialogFragment.Factory.newInstance(true);
                userCertifiedDialogFragment.show(activity.getSupportFragmentManager(),
                        UserCertifiedDialogFragment.class.getSimpleName());
            }
        }
    }

    /**
     * 需要重新登录
     */

    public void relogin(Activity activity) {
        // Without an activity, the application context is used, and it needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (activity == null) {
            Intent intent = LoginActivity.start(App.getApplicationContext());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getApplicationContext().startActivity(intent);
        } else {
            activity.startActivity(LoginActivity.start(activity));
            // Finishing the current screen keeps back navigation from returning to a screen that
            // needs the old session.
            activity.finish();
        }
        // Session state is cleared after the login screen is launched, on both branches.
        NimClientUtils.logout2();
        UserPreferences.getInstance().clearUserData();

    }


    /**
     * Observers override onNext or, under the other name, onSuccess.
     */
    @Override
    public void onNext(T t) {
        // Every emitted item goes to onSuccess, so subclasses may override either method.
        onSuccess(t);
    }

    /**
     * Empty by default so subclasses override only what they need.
     */
    public void onSuccess(T t) {
    }

    @Override
    public void onComplete() {
        // RxJava never calls onComplete after onError, so the dialog is dismissed exactly once on
        // either path.
        if (isShowLoading) dismissLoading();
    }


}
