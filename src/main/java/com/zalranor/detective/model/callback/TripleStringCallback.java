/*
 * Delivers three strings together in one call.
 */
package com.zalranor.detective.model.callback;

public interface TripleStringCallback {
    void onStrings(String item1, String item2, String item3);
}
