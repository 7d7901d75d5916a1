package com.zalranor.detective.model.callback;

import com.zalranor.detective.DetectiveMessages;

/**
 * One notice changed, or every notice was cleared together.
 */
public interface ChangeCallback {
    void onChanged(DetectiveMessages.GetPlaybookPasswordResponse entry);
    void onCleared();
}
