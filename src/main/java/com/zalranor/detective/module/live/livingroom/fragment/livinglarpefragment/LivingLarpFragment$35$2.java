package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.content.DialogInterface;

/**
 * Resumes the game stream once the Simple message dialog closes, whatever closed it.
 */
class LivingLarpFragment$35$2 implements DialogInterface.OnDismissListener {
    final LivingLarpFragment$35 outer;

    LivingLarpFragment$35$2(LivingLarpFragment$35 outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.owner.dispatchNextPending();
    }
}
