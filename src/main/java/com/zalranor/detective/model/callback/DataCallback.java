/*
 * Reports either an empty result or a CheckPlaybookVersionResponse through separate methods.
 */
package com.zalranor.detective.model.callback;

import com.zalranor.detective.DetectiveMessages;

public interface DataCallback {
    void onEmpty();
    void onData(DetectiveMessages.CheckPlaybookVersionResponse result);
}
