package com.zalranor.detective.model.callback;

import com.zalranor.detective.DetectiveMessages;

/**
 * The password arrived, or the request was cleared.
 */
public interface ChangeCallback {
    void onChanged(DetectiveMessages.GetPlaybookPasswordResponse response);
    void onCleared();
}
