/*
 * Delayed exit posted by the disconnect dialog's right button when there is no game stream; it
 * reaches the activity through the dialog listener, its handler and the fragment.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

class LivingLarpDisconnectExitRunnable implements Runnable {
    final LivingLarpDisconnectDialogListener parent;

    LivingLarpDisconnectExitRunnable(LivingLarpDisconnectDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.owner.activity.exitRoom();
    }
}
