/*
 * Reports a single action through one call that takes no arguments.
 */
package com.zalranor.detective.model.callback;

public interface ActionCallback {
    void onAction();
}
