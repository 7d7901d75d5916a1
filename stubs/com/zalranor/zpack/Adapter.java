// Stand-in for the zpack native library's reply decoder: the native decoder is not here, so
// magicDecode hands the bytes on as they came (the stand-in server sends plain JSON).
package com.zalranor.zpack;

import android.content.Context;

public class Adapter {

    public static byte[] magicDecode(Context context, String key, byte[] data) {
        return data;
    }
}
