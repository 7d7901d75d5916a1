package com.zalranor.detective.module.game.gaming;

import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.giftview.AnimCallback;

/**
 * Animation callback that only logs events at error level, printing the second argument and
 * ignoring the first.
 */
class GamingEmotionAnimCallback implements AnimCallback {
    final GamingMessageHandler outer;

    GamingEmotionAnimCallback(GamingMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onEnd(int first, int second) {
        LogHelper.logError("onEnd" + second);
    }

    @Override
    public void onStart(int first, int second) {
        LogHelper.logError("onStart" + second);
    }
}
