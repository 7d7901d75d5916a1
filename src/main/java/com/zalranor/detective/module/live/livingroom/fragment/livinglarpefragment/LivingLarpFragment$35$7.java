package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import com.zalranor.detective.model.callback.EmptyCallback;

/**
 * Runs when the reward fragment closes: the stream resumes before the game is marked finished.
 */
class LivingLarpFragment$35$7 implements EmptyCallback {
    final LivingLarpFragment$35 outer;

    LivingLarpFragment$35$7(LivingLarpFragment$35 outer) {
        this.outer = outer;
    }

    @Override
    public void onTrigger() {
        outer.owner.dispatchNextPending();
        outer.owner.showGameResult();
    }
}
