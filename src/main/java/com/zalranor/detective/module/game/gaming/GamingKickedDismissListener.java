package com.zalranor.detective.module.game.gaming;

import android.content.DialogInterface;

/**
 * Any way this dialog closes, including back press, finishes the activity.
 */
class GamingKickedDismissListener implements DialogInterface.OnDismissListener {
    final GamingMessageHandler this$1;

    GamingKickedDismissListener(GamingMessageHandler outer) {
        this$1 = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this$1.this$0.finish();
    }
}
