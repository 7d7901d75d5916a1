package com.zalranor.detective.module.game.gaming;

import android.view.View;

import com.zalranor.detective.DetectiveMessages.DetailHolder;

/**
 * Deferred so the detail is shown after the current UI pass, against the captured view.
 */
class GamingMapDetailRunnable implements Runnable {
    final GamingMessageHandler this$1;
    final View val$view;
    final DetailHolder val$detailHolder;

    GamingMapDetailRunnable(GamingMessageHandler outer, View view, DetailHolder detailHolder) {
        this$1 = outer;
        val$view = view;
        val$detailHolder = detailHolder;
    }

    @Override
    public void run() {
        this$1.this$0.presenter.showPlayer(this.val$view, this.val$detailHolder.getDetail());
    }
}
