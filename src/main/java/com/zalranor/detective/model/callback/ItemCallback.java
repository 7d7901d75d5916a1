/*
 * Hands a single PlayerProfile to the listener in one call.
 */
package com.zalranor.detective.model.callback;

import com.zalranor.detective.DetectiveMessages.PlayerProfile;

public interface ItemCallback {
    void onItem(PlayerProfile item);
}
