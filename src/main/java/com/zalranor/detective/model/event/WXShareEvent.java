package com.zalranor.detective.model.event;

/**
 * Result of a WeChat share, with the SDK's error code.
 */
public class WXShareEvent {

    private final int errCode;

    public WXShareEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
