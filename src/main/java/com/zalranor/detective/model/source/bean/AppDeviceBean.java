/*
 * Five string fields, each read and written through its own getter and setter with no checks; a
 * body is built by filling them before the request.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of reporting the device and its push token, signed with a timestamp.
 */
public class AppDeviceBean {
    private String channel;
    private String device_id;
    /**
     * A string, so the timestamp is set as already formatted text rather than as a number.
     */
    private String ts;
    private String sign;
    private String device_token;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }
}
