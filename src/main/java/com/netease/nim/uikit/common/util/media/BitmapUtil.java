/*
 * Cuts a circle from the centered square of a bitmap and returns it as a new bitmap.
 */
package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtil {

    //取中间的正方形裁成圆形
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            // A null input gives null instead of throwing.
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifts the canvas so the source's center lands on the output's center. Example: a
        // 200x100 source gives a 100x100 output and shifts x by -50, so the radius-50 circle drawn
        // at (100, 50) covers source columns 50 to 150.
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        paint.setShader(shader);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return output;
    }
}
