package com.zalranor.detective.module.game.gaming;

import com.zalranor.detective.model.callback.EmptyCallback;

/**
 * Ending callback: the stream's next queued item is handed on first, then the game result screen is shown.
 */
class GamingRewardDismissCallback implements EmptyCallback {
    final GamingMessageHandler outer;

    GamingRewardDismissCallback(GamingMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onTrigger() {
        outer.owner.releaseGameStream();
        outer.owner.showGameResult();
    }
}
