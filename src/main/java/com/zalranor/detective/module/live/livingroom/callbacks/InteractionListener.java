/*
 * Single-method callback that receives a DetectiveMessages.Payload update.
 */
package com.zalranor.detective.module.live.livingroom.callbacks;

import com.zalranor.detective.DetectiveMessages;

public interface InteractionListener {
    void onPayloadUpdate(DetectiveMessages.Payload payload);
}
