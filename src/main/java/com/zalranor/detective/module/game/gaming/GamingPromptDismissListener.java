package com.zalranor.detective.module.game.gaming;

import android.content.DialogInterface;

/**
 * Closing the prompt hands on the game stream's next queued item.
 */
class GamingPromptDismissListener implements DialogInterface.OnDismissListener {
    final GamingMessageHandler outer;

    GamingPromptDismissListener(GamingMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        outer.owner.releaseGameStream();
    }
}
