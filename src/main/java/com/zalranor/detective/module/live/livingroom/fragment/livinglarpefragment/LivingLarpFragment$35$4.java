package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.content.DialogInterface;

/**
 * When the out-of-room notice closes, the owner's error path runs with an empty message.
 */
class LivingLarpFragment$35$4 implements DialogInterface.OnDismissListener {
    final LivingLarpFragment$35 outer;

    LivingLarpFragment$35$4(LivingLarpFragment$35 outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.owner.onError("");
    }
}
