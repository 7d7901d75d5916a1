/*
 * Signals completion through a single call that carries no data.
 */
package com.zalranor.detective.model.callback;

public interface SimpleCallback2 {
    void onDone();
}
