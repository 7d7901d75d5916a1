/*
 * A single callback, onDismissed, that takes no arguments and returns nothing.
 */
package com.zalranor.detective.model.callback;

public interface PlaybookCallback {
    void onDismissed();
}
