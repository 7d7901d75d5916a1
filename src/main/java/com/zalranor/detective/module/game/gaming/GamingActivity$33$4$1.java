package com.zalranor.detective.module.game.gaming;

/**
 * Delayed finish posted after the service-missing toast, so the toast can show first.
 */
class GamingActivity$33$4$1 implements Runnable {
    final GamingActivity$33$4 this$2;

    GamingActivity$33$4$1(GamingActivity$33$4 outer) {
        this$2 = outer;
    }

    @Override
    public void run() {
        this$2.this$1.this$0.finish();
    }
}
