package com.velvivik.base.utils.nethelper;

/**
 * The server's error envelope, the body of a failed HTTP reply.
 */
public class ErrorResponse {
    private String msg;
    private int type;

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
