package com.zalranor.detective.module.game.gaming;

/**
 * Delayed finish posted after the service-missing toast, so the toast can show first.
 */
class GamingDisconnectFinishRunnable implements Runnable {
    final GamingDisconnectDialogListener this$2;

    GamingDisconnectFinishRunnable(GamingDisconnectDialogListener outer) {
        this$2 = outer;
    }

    @Override
    public void run() {
        this$2.this$1.this$0.finish();
    }
}
