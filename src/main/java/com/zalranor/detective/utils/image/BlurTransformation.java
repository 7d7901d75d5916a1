/*
 * Glide bitmap transformation that centre-crops the source to the requested size and then blurs it
 * through BlurUtils with a radius of 20.
 */
package com.zalranor.detective.utils.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.zalranor.detective.utils.BlurUtils;

import java.security.MessageDigest;

/**
 * 模糊效果
 */

public class BlurTransformation extends BitmapTransformation {

    private Context context;
    /**
     * No constructor or setter changes this radius.
     */
    private int radius = 20;

    public BlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the blur runs on a bitmap already sized outWidth by outHeight.
        Bitmap tempBitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return BlurUtils.getInstance().blurBitmap(context, tempBitmap, radius, outWidth, outHeight);
    }

    /**
     * Writes nothing into the digest, so this transformation adds nothing to the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
