/*
 * Produces a blurred, resized copy of a bitmap with the RenderScript intrinsic Gaussian blur,
 * through a lazily created singleton. The source is first scaled to the requested width and
 * height. A copy of it becomes the output, so input and output allocations are distinct. Every
 * RenderScript object is destroyed before the blurred bitmap is returned.
 */
package com.zalranor.detective.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 图片模糊工具类
 */
public class BlurUtils {
    private static BlurUtils instance;

    private BlurUtils() {
    }

    public static BlurUtils getInstance() {
        if (instance == null) {
            synchronized (BlurUtils.class) {
                if (instance == null) {
                    instance = new BlurUtils();
                }
            }
        }
        return instance;
    }

    public Bitmap blurBitmap(Context context, Bitmap rawBitmap, float radius, int width, int height) {
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(rawBitmap, width, height, false);
        // The output starts as a copy of the scaled bitmap, so the blur reads one allocation and
        // writes another instead of working in place.
        Bitmap bitmap = Bitmap.createBitmap(resizeBitmap);

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation allIn = Allocation.createFromBitmap(rs, resizeBitmap);

        Allocation allOut = Allocation.createFromBitmap(rs, bitmap);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The intrinsic accepts radii greater than 0 and up to 25 and throws outside that
            // range.
            blurScript.setRadius(radius); //0~25
        }

        blurScript.setInput(allIn);

        blurScript.forEach(allOut);

        allOut.copyTo(bitmap);
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();
        return bitmap;
    }
}
