/*
 * Delivers two strings and an int together in one call.
 */
package com.zalranor.detective.model.callback;

public interface StringIntCallback {
    void onValues(String item1, String item2, int num);
}
