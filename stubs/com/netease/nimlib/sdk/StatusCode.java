// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the login state its online-status observers are told.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED
}
