/*
 * Delivers a map of String keys to String values in one call.
 */
package com.zalranor.detective.model.callback;

import java.util.HashMap;

public interface MapCallback {
    void onMap(HashMap<String, String> map);
}
