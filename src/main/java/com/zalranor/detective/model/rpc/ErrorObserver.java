/*
 * Base RxJava observer for gRPC calls that turns any error into an ApiException2 and reports it to
 * the given callback. When the error code is the gRPC UNAUTHENTICATED value, it also sends the
 * user to the login screen and clears the stored session. The redirect uses the callback's own
 * Activity, Service or Fragment context, falling back to the application context. Subclasses
 * supply onNext and onSubscribe.
 */
package com.zalranor.detective.model.rpc;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.module.info.login.LoginActivity;
import com.zalranor.detective.utils.netease.NimClientUtils;

import io.grpc.Status;
import io.reactivex.Observer;

public abstract class ErrorObserver<T> implements Observer<T> {

    private ResultCallback2 callback;

    public ErrorObserver(ResultCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.ApiException2 errorExcpeiton = ErrorHandler.toApiException(new ErrorHandler.ServerException(e));
        // The callback is told about the error before any redirect, so it sees the failure even
        // when the screen is about to close.
        callback.onError2(errorExcpeiton);
        // The redirect happens only if the callback is an Activity, a Service or an androidx
        // Fragment. Any other callback just gets onError2.
        if (errorExcpeiton.code == Status.UNAUTHENTICATED.getCode().value()) {
            if (callback instanceof Activity) {
                redirectToLogin(((Activity) callback));
            } else if (callback instanceof Service) {
                redirectToLogin(((Service) callback));
            } else if (callback instanceof Fragment) {
                redirectToLogin(((Fragment) callback).getActivity());
            }
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * A null activity, for example from a detached Fragment, falls back to the application
     * context. In either case the IM session is logged out and the user data is cleared.
     */
    private void redirectToLogin(Activity activity) {
        if (activity == null) {
            redirectToLogin();
        } else {
            activity.startActivity(LoginActivity.start(activity));
            activity.finish();
        }
        NimClientUtils.logout2();
        UserPreferences.getInstance().clearUserData();
    }

    private void redirectToLogin() {
        // The application context has no task of its own, so NEW_TASK is needed for startActivity
        // to succeed.
        Intent intent = LoginActivity.start(App.getApplicationContext());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getApplicationContext().startActivity(intent);
    }

    private void redirectToLogin(Service service) {
        if (service == null) {
            redirectToLogin();
        } else {
            // A service has no task to start the screen in: without NEW_TASK, startActivity throws
            service.startActivity(LoginActivity.start(service).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        NimClientUtils.logout2();
        UserPreferences.getInstance().clearUserData();
    }
}
