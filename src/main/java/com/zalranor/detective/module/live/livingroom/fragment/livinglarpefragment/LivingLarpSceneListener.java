/*
 * Callback for the scene request sent when the room enters stage 2: the returned payload is
 * applied to the fragment's room state, and then the room background is refreshed.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.module.live.livingroom.callbacks.InteractionListener;

class LivingLarpSceneListener implements InteractionListener {
    final LivingLarpMessageHandler outer;

    LivingLarpSceneListener(LivingLarpMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onPayloadUpdate(DetectiveMessages.Payload payload) {
        outer.owner.applyRoomState(payload);
        outer.owner.updateRoomBackground();
    }
}
