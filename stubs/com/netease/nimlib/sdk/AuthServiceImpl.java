// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): login answers for the account it is given
// (no server checks the token); the login state goes to the online-status observers.
package com.netease.nimlib.sdk;

import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

class AuthServiceImpl implements AuthService, AuthServiceObserver {
    private final Observers<StatusCode> statusObservers = new Observers<>();
    private volatile String account;

    String getAccount() {
        return account;
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            return Answer.failed(ResponseCode.RES_EUIDPASS);
        }
        account = info.getAccount();
        statusObservers.tell(StatusCode.LOGINED);
        return Answer.success(info);
    }

    @Override
    public void logout() {
        account = null;
        statusObservers.tell(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        statusObservers.observe(observer, register);
    }
}
