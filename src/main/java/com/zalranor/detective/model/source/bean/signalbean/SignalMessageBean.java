/*
 * Wraps one live message response and defines the codes 1 for text messages and 2 for barrage
 * messages; the type itself is not held in this class.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LiveMsgResponse;

/**
 * 文本消息
 */

public class SignalMessageBean {
    public static final int TYPE_TXT_MESSAGE = 1;
    public static final int TYPE_BARRAGE_MESSAGE = 2;

    private LiveMsgResponse msg;

    public LiveMsgResponse getMsg() {
        return msg;
    }

    public void setMsg(LiveMsgResponse msg) {
        this.msg = msg;
    }

}
