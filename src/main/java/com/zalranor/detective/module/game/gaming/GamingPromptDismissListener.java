package com.zalranor.detective.module.game.gaming;

import android.content.DialogInterface;

/**
 * Closing the prompt hands on the game stream's next queued item.
 */
class GamingPromptDismissListener implements DialogInterface.OnDismissListener {
    final GamingMessageHandler this$1;

    GamingPromptDismissListener(GamingMessageHandler outer) {
        this$1 = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this$1.this$0.releaseGameStream();
    }
}
