// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the account and token a login is for (no
// server checks the token).
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;

    public LoginInfo(String account, String token) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
