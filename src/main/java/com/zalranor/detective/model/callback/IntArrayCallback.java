/*
 * Delivers an int array of ids in one call.
 */
package com.zalranor.detective.model.callback;

public interface IntArrayCallback {
    void onIds(int[] intent);
}
