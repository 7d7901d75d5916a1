/*
 * Signals the start and the end of a refresh as two calls.
 */
package com.zalranor.detective.model.callback;

public interface RefreshCallback {
    void onRefreshStart();

    void onRefreshEnd();
}
