package com.zalranor.detective.module.game.gaming;

import android.view.View;

import com.zalranor.detective.DetectiveMessages.DetailHolder;

/**
 * Deferred task that asks the presenter to show the player for a detail, anchored at the captured
 * view.
 */
class GamingMapDetailRunnable implements Runnable {
    final GamingMessageHandler outer;
    final View view;
    final DetailHolder detailHolder;

    GamingMapDetailRunnable(GamingMessageHandler outer, View view, DetailHolder detailHolder) {
        this.outer = outer;
        this.view = view;
        this.detailHolder = detailHolder;
    }

    @Override
    public void run() {
        // getDetail is called when the task runs, not when it is created, so it reads the holder's
        // value at that moment.
        outer.owner.presenter.showPlayer(this.view, this.detailHolder.getDetail());
    }
}
