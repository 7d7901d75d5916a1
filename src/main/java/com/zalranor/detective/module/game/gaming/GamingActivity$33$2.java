package com.zalranor.detective.module.game.gaming;

import android.content.DialogInterface;

/**
 * Dialog dismissal tears down the game stream rather than finishing the screen.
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
