/*
 * Runs when the game reward sheet is dismissed: it releases the fragment's next pending item first
 * and then shows the game result.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import com.zalranor.detective.model.callback.EmptyCallback;

class LivingLarpRewardDismissCallback implements EmptyCallback {
    final LivingLarpMessageHandler outer;

    LivingLarpRewardDismissCallback(LivingLarpMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onTrigger() {
        outer.owner.dispatchNextPending();
        outer.owner.showGameResult();
    }
}
