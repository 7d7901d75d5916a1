package com.zalranor.detective.module.game.gaming;

import com.zalranor.detective.model.callback.EmptyCallback;

/**
 * Ending callback: the stream's next queued item is handed on first, then the game result screen is shown.
 */
class GamingRewardDismissCallback implements EmptyCallback {
    final GamingMessageHandler this$1;

    GamingRewardDismissCallback(GamingMessageHandler outer) {
        this$1 = outer;
    }

    @Override
    public void onTrigger() {
        this$1.this$0.releaseGameStream();
        this$1.this$0.showGameResult();
    }
}
