package com.zalranor.detective.model.event;

/**
 * Result of a WeChat sign-in: the SDK's error code and, on success, the auth code.
 */
public class WXLoginEvent {

    private final int errCode;
    private final String code;

    public WXLoginEvent(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
