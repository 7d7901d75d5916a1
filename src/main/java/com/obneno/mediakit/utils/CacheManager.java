/*
 * Hands a cache path to native code once the native libraries load; if loading fails it only logs
 * an error and returns.
 */
package com.obneno.mediakit.utils;

import android.util.Log;

import com.obneno.mediakit.system.LibraryManager;

public class CacheManager {

    public static void setCachePath(String path){
        if (LibraryManager.loadLibrary()){
            _SetCachePath(path);
            return;
        }

        Log.e(TAG, "load library failed!!!");
    }

    private static final String TAG = "CacheManager";

    private static native void _SetCachePath(String path);
}
