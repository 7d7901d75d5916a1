/*
 * Builds the string path + ":" + current Unix seconds, passes its bytes and the context to native
 * _Encode, and returns the result Base64-encoded without line wraps; on load failure it returns an
 * empty string.
 */
package com.obneno.mediakit.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.obneno.mediakit.system.LibraryManager;

public class AuthManager {

    public static String encode(Context context, String path){
        if (LibraryManager.loadLibrary()){
            long time=System.currentTimeMillis()/1000;
            // For path "a" at 1000 s this is "a:1000".
            String cacheInfo=path+":"+time;
            byte[] byteArray = _Encode(context, cacheInfo.getBytes());
            return Base64.encodeToString(byteArray, Base64.NO_WRAP);
        }

        Log.e(TAG, "load library failed!!!");
        return "";
    }

    private static final String TAG = "AuthManager";

    private static native byte[] _Encode(Object userObj, byte[] data);
}
