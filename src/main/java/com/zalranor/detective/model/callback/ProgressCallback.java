/*
 * Reports progress as a float percent in one call.
 */
package com.zalranor.detective.model.callback;

public interface ProgressCallback {
    void onProgress(float percent);
}
