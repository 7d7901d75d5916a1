/*
 * Attached to every Simple prompt dialog, so that however the prompt closes, the fragment moves on
 * to its next pending item.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.content.DialogInterface;

class LivingLarpPromptDismissListener implements DialogInterface.OnDismissListener {
    final LivingLarpMessageHandler outer;

    LivingLarpPromptDismissListener(LivingLarpMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.owner.dispatchNextPending();
    }
}
