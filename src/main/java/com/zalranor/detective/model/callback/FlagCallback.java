/*
 * Reports a toggle, passing the new enabled state as a boolean.
 */
package com.zalranor.detective.model.callback;

public interface FlagCallback {
    void onToggle(boolean enabled);
}
