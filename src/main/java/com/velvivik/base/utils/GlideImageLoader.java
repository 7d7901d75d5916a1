/*
 * Image engine for EasyPhotos that routes each load through Glide. Album thumbnails and GIFs fade
 * in, a GIF can be shown as a still bitmap, and getCacheBitmap decodes synchronously at a
 * requested size. One shared instance is created lazily through getInstance.
 */
package com.velvivik.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {

    private static GlideImageLoader instance;

    private GlideImageLoader() {
    }

    public static GlideImageLoader getInstance() {

        // Checks again inside the class lock so that two threads racing past the first check
        // create only one instance.
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }

        return instance;
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri albumUri, @NonNull ImageView albumImageView) {
        Glide.with(context).load(albumUri).transition(DrawableTransitionOptions.withCrossFade()).into(albumImageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri photoUri, @NonNull ImageView photoImageView) {
        // asBitmap decodes a GIF into a single still frame instead of animating it.
        Glide.with(context).asBitmap().load(photoUri).into(photoImageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView gifImageView) {
        Glide.with(context).asGif().load(gifUri).transition(DrawableTransitionOptions.withCrossFade()).into(gifImageView);
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri photoUri, int width, int height) throws Exception {
        // submit().get() blocks until decoding at width by height finishes, so this must run off
        // the main thread. A failed load surfaces as the thrown exception.
        return Glide.with(context).asBitmap().load(photoUri).submit(width, height).get();
    }


}
