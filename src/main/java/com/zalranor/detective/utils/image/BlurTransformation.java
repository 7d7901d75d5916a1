package com.zalranor.detective.utils.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.a.a.e_2;
import com.bumptech.glide.load.resource.a.ab;
import com.bumptech.glide.load.resource.a.j;
import com.zalranor.detective.utils.BlurUtils;

import java.security.MessageDigest;

/**
 * 模糊效果
 */

public class BlurTransformation extends j {

    private Context context;
    /**
     * Fixed blur radius, passed to BlurUtils for every image.
     */
    private int radius = 20;

    public BlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap transform(@NonNull e_2 pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The source is first scaled to the target size, so the blur works on an outWidth by
        // outHeight bitmap.
        Bitmap tempBitmap = ab.a(pool, toTransform, outWidth, outHeight);
        return BlurUtils.getInstance().blurBitmap(context, tempBitmap, radius, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
