/*
 * Pairs a NIM SDK NimUserInfo with a SystemMessage so the two can be passed along as one object;
 * neither value is checked or copied on the way in or out.
 */
package com.zalranor.detective.model.source.response;

import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class NimFriendshipApplyInfo {
    /**
     * Both fields stay null until their setters run.
     */
    private NimUserInfo info;
    private SystemMessage message;

    public NimUserInfo getInfo() {
        return info;
    }

    public void setInfo(NimUserInfo info) {
        this.info = info;
    }

    public SystemMessage getMessage() {
        return message;
    }

    public void setMessage(SystemMessage message) {
        this.message = message;
    }
}
