package com.zalranor.detective.model.callback;

import com.zalranor.detective.DetectiveMessages;

/**
 * An update delivers a new token; a reset clears state without data.
 */
public interface PayloadUpdateCallback {
    void onUpdate(DetectiveMessages.AgoraTokenResponse update);
    void onReset();
}
