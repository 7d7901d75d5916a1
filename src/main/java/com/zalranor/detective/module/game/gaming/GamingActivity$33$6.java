package com.zalranor.detective.module.game.gaming;

import com.zalranor.detective.model.callback.EmptyCallback;

/**
 * Ending callback: the stream's next queued item is handed on first, then the game result screen is shown.
 */
class GamingActivity$33$6 implements EmptyCallback {
    final GamingActivity$33 this$1;

    GamingActivity$33$6(GamingActivity$33 outer) {
        this$1 = outer;
    }

    @Override
    public void onTrigger() {
        this$1.this$0.releaseGameStream();
        this$1.this$0.showGameResult();
    }
}
