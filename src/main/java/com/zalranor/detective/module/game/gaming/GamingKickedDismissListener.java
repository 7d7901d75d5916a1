package com.zalranor.detective.module.game.gaming;

import android.content.DialogInterface;

/**
 * Finishes the owner screen whenever the dialog it is attached to is dismissed, whatever caused
 * the dismissal.
 */
class GamingKickedDismissListener implements DialogInterface.OnDismissListener {
    final GamingMessageHandler outer;

    GamingKickedDismissListener(GamingMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        outer.owner.finish();
    }
}
