package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

/**
 * Deferred exit, posted after the reconnect failure toast so the toast shows first.
 */
class LivingLarpFragment$35$5$1 implements Runnable {
    final LivingLarpFragment$35$5 parent;

    LivingLarpFragment$35$5$1(LivingLarpFragment$35$5 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.owner.activity.exitRoom();
    }
}
