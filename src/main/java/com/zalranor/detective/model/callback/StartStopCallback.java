/*
 * Reports a start and a stop as two separate calls with no arguments.
 */
package com.zalranor.detective.model.callback;

public interface StartStopCallback {
    void onStart();
    void onStop();
}
