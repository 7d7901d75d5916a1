package com.zalranor.detective.module.game.gaming;

import android.content.DialogInterface;

/**
 * Closing the prompt hands on the game stream's next queued item.
 */
class GamingActivity$33$2 implements DialogInterface.OnDismissListener {
    final GamingActivity$33 this$1;

    GamingActivity$33$2(GamingActivity$33 outer) {
        this$1 = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this$1.this$0.releaseGameStream();
    }
}
