package com.zalranor.detective.module.game.gaming;

import android.view.View;

import com.zalranor.detective.DetectiveMessages.DetailHolder;

/**
 * Deferred so the detail is shown after the current UI pass, against the captured view.
 */
class GamingActivity$33$8 implements Runnable {
    final GamingActivity$33 this$1;
    final View val$view;
    final DetailHolder val$detailHolder;

    GamingActivity$33$8(GamingActivity$33 outer, View view, DetailHolder detailHolder) {
        this$1 = outer;
        val$view = view;
        val$detailHolder = detailHolder;
    }

    @Override
    public void run() {
        this$1.this$0.presenter.showPlayer(this.val$view, this.val$detailHolder.getDetail());
    }
}
