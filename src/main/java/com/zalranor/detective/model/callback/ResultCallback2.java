/*
 * Delivers a success flag together with a string value in one call.
 */
package com.zalranor.detective.model.callback;

public interface ResultCallback2 {
    void onResult(boolean success, String value);
}
