/*
 * Sends error messages to Android's Log.e under the given tag.
 */
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
