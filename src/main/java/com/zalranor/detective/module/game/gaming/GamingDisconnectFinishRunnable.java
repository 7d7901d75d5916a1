/*
 * Finishes the owner screen; the disconnect dialog listener posts it delayed when the stream
 * service is missing.
 */
package com.zalranor.detective.module.game.gaming;

class GamingDisconnectFinishRunnable implements Runnable {
    final GamingDisconnectDialogListener parent;

    GamingDisconnectFinishRunnable(GamingDisconnectDialogListener outer) {
        parent = outer;
    }

    @Override
    public void run() {
        parent.outer.owner.finish();
    }
}
