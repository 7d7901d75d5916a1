/*
 * Calls the fragment's onError with an empty string whenever the out-of-room confirm dialog
 * closes, however it closes; the EnumLabelMessage handler attaches it.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.content.DialogInterface;

class LivingLarpOutRoomDismissListener implements DialogInterface.OnDismissListener {
    final LivingLarpMessageHandler outer;

    LivingLarpOutRoomDismissListener(LivingLarpMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.owner.onError("");
    }
}
