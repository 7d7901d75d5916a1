package com.zalranor.detective.module.game.gaming;

import android.content.DialogInterface;

/**
 * Any way this dialog closes, including back press, finishes the activity.
 */
class GamingActivity$33$3 implements DialogInterface.OnDismissListener {
    final GamingActivity$33 this$1;

    GamingActivity$33$3(GamingActivity$33 outer) {
        this$1 = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this$1.this$0.finish();
    }
}
