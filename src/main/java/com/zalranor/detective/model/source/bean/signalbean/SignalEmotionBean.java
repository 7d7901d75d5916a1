/*
 * Wraps one emotion message response and defines the integer codes 1, 2 and 3 for normal, random
 * and interactive emotion types, which this class itself does not store.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LiveEmotionMsgResponse;

/**
 * 表情信息
 */

public class SignalEmotionBean {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_RANDOM = 2;
    public static final int TYPE_INTERACTIVE = 3;

    private LiveEmotionMsgResponse emotion;

    public LiveEmotionMsgResponse getEmotion() {
        return emotion;
    }

    public void setEmotion(LiveEmotionMsgResponse emotion) {
        this.emotion = emotion;
    }
}
