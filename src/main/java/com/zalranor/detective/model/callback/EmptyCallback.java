/*
 * Fires a trigger through one call that carries no data.
 */
package com.zalranor.detective.model.callback;

public interface EmptyCallback {
    void onTrigger();
}
