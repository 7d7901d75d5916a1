/*
 * Runs one action that takes no arguments and returns no result, like a Runnable.
 */
package com.zalranor.detective.model.callback;

public interface VoidCallback {
    void run();
}
