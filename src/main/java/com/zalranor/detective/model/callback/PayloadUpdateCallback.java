package com.zalranor.detective.model.callback;

import com.zalranor.detective.DetectiveMessages;

/**
 * An update delivers new item info; a reset clears state without data.
 */
public interface PayloadUpdateCallback {
    void onUpdate(DetectiveMessages.ItemInfo update);
    void onReset();
}
