/*
 * Static helpers that load images from URLs, files, byte arrays and resources into an ImageView
 * through Glide. A request is skipped when the view or its Activity is unusable. The URL helpers
 * funnel into loadUrlWithOptions. It picks either a circle crop or a scale-type crop plus rounded
 * corners, adds error and fallback images, and hands the request to intoView. loadAuto chooses
 * GIF, WebP or plain loading from how the URL ends.
 */
package com.zalranor.detective.utils.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.RawRes;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.velvivik.base.utils.ExceptionReporter;
import com.netease.nim.uikit.GlideApp;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载
 */

public class ImageLoader {
    /**
     * True when the view or its context is null, or when the context is an Activity that is
     * destroyed or finishing. A non-Activity context counts as usable. Glide rejects loads for a
     * destroyed Activity.
     */
    private static boolean isViewUnusable(ImageView view) {
        //noinspection SimplifiableIfStatement
        if (view == null || view.getContext() == null) {
            return true;
        }
        return view.getContext() instanceof Activity && (((Activity) view.getContext()).isDestroyed() || ((Activity) view.getContext()).isFinishing());
    }

    public static void loadImage(ImageView imageView, Object url) {
        if (isViewUnusable(imageView)) {
            return;
        }
        BitmapTransformation transformation;

        // Scale type is mapped to a crop transform: FIT_CENTER maps to FitCenter, and every other type
        // maps to CenterCrop.
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
                transformation = new FitCenter();
                break;
            case FIT_XY:
            default:
                transformation = new CenterCrop();
                break;
        }
        // The same crop is registered for static bitmaps and for animated WebP drawables, so an
        // animated WebP is scaled like a still image.
        GlideApp
                .with(imageView.getContext())
                .load(url)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(imageView);
    }

    @SuppressWarnings("unused")
    public static void loadUrl(ImageView imageView, String url) {
        loadUrlWithPlaceholder(imageView, url, 0);
    }

    /**
     * A resId of 0 or -1 leaves the error and fallback images unset.
     */
    public static void loadUrlWithPlaceholder(ImageView imageView, String url, int resId) {
        loadUrlWithOptions(imageView, url, resId, false, 0);
    }

    @SuppressWarnings("unused")
    public static void loadCircleUrl(ImageView imageView, String url) {
        loadCircleUrlWithPlaceholder(imageView, url, 0);
    }

    public static void loadCircleUrlWithPlaceholder(ImageView imageView, String url, int resId) {
        loadUrlWithOptions(imageView, url, resId, true, 0);
    }

    public static void loadUrlWithRadius(ImageView imageView, String url, int radius) {
        loadUrlWithOptions(imageView, url, 0, false, radius);
    }

    /**
     * Loads as a Bitmap with a cross-fade. circle wins over radius, and radius only counts when
     * above 0. For example, circle=false and radius=8 with CENTER_INSIDE gives CenterInside
     * followed by 8 px rounded corners.
     */
    public static void loadUrlWithOptions(ImageView imageView, String url, int placeholderId, boolean circle, int radius) {
        if (isViewUnusable(imageView)) {
            return;
        }
        try {
            final RequestBuilder<Bitmap> builder = GlideApp
                    .with(imageView)
                    .asBitmap()
                    .load(url)
                    .transition(BitmapTransitionOptions.withCrossFade());
            if (circle) {
                builder.apply(RequestOptions.circleCropTransform());
            } else if (radius > 0) { // 有圆角时，按scaleType选择裁剪方式
                BitmapTransformation transform1;
                // A null scale type falls back to CenterCrop, as do FIT_XY and every type not
                // listed.
                if (imageView.getScaleType() == null) {
                    transform1 = new CenterCrop();
                } else {
                    switch (imageView.getScaleType()) {
                        case FIT_CENTER:
                            transform1 = new FitCenter();
                            break;
                        case CENTER_INSIDE:
                            transform1 = new CenterInside();
                            break;
                        case FIT_XY:
                        default:
                            transform1 = new CenterCrop();
                            break;
                    }
                }

                // The crop runs before the corners are rounded, so the corners are cut on the
                // already sized bitmap. A margin of 0 rounds the bitmap's own edges.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(transform1, new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)));

                builder.apply(requestOptions);
            }
            if (placeholderId != 0 && placeholderId != -1/*如果是-1，不设置错误占位图*/) {
                // Placeholder 0 means no image while loading. placeholderId shows only when the
                // load fails or the URL is null.
                RequestOptions requestOptions = RequestOptions.placeholderOf(0).error(placeholderId).fallback(placeholderId);
                builder.apply(requestOptions);
            }
            intoView(builder, imageView);
        } catch (Exception e) {
            // Any exception while building or starting the request is reported here and not
            // rethrown.
            ExceptionReporter.report(e);
        }
    }

    /**
     * Both loadUrlWithOptions and loadFile start their bitmap requests here.
     */
    public static void intoView(RequestBuilder<Bitmap> builder, ImageView imageView) {
        builder.into(imageView);
    }

    @SuppressWarnings("unused")
    public static void loadBlurUrl(ImageView imageView, String url, int radius, int sampling) {
        if (isViewUnusable(imageView)) {
            return;
        }
        // Blur runs first, downsampled by sampling, and CenterCrop then scales the smaller result
        // to the view.
        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new jp.wasabeef.glide.transformations.BlurTransformation(radius, sampling), new CenterCrop());
        RequestOptions options = RequestOptions.bitmapTransform(transformation);
        GlideApp.with(imageView).load(url).apply(options).into(imageView);
    }

    /**
     * A null bitmap leaves the current image in place rather than clearing it.
     */
    public static void setBitmap(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static void loadGifOrUrl(ImageView imageView, String url) {
        // url must not be null here. The .gif test is case-sensitive, so an uppercase .GIF goes
        // through loadUrl as a still bitmap.
        if (url.endsWith(".gif")) {
            if (isViewUnusable(imageView)) {
                return;
            }

            GlideApp.with(imageView).asGif().load(url).into(imageView);
        } else {
            loadUrl(imageView, url);
        }
    }

    @SuppressWarnings("unused")
    public static void loadRawGif(ImageView imageView, @RawRes int resId) {
        if (isViewUnusable(imageView)) {
            return;
        }
        GlideApp.with(imageView).asGif().load(resId).into(imageView);
    }

    public static void loadAuto(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The order matters. .gif is tested first. Then any URL ending in webp, with or without a
        // dot, goes to loadImage, which keeps WebP drawables. Everything else goes to loadUrl.
        if (url.endsWith(".gif")) {
            loadGifOrUrl(imageView, url);
        } else if (url.endsWith("webp")) {
            loadImage(imageView, url);
        } else {
            loadUrl(imageView, url);
        }
    }

    public static void loadBytes(ImageView imageView, byte[] bytes, boolean circle) {
        if (isViewUnusable(imageView)) {
            return;
        }
        // Loaded as a Drawable with no crop, transition or placeholder; only the optional circle
        // crop is applied.
        RequestBuilder<Drawable> builder = GlideApp
                .with(imageView)
                .load(bytes);
        if (circle) {
            builder.apply(RequestOptions.circleCropTransform());
        }
        builder.into(imageView);
    }

    public static void loadResource(ImageView imageView, int resId) {
        if (isViewUnusable(imageView)) {
            return;
        }
        GlideApp
                .with(imageView)
                .load(resId)
                .into(imageView);
    }

    /**
     * Follows the same crop and corner rules as loadUrlWithOptions with circle false. It sets no
     * error or fallback images and catches no exceptions.
     */
    public static void loadFile(ImageView imageView, File file, int radius) {
        if (isViewUnusable(imageView)) {
            return;
        }
        final RequestBuilder<Bitmap> builder = GlideApp
                .with(imageView)
                .asBitmap()
                .load(file)
                .transition(BitmapTransitionOptions.withCrossFade());
        if (radius > 0) { // 有圆角时，按scaleType选择裁剪方式
            BitmapTransformation transform1;
            if (imageView.getScaleType() == null) {
                transform1 = new CenterCrop();
            } else {
                switch (imageView.getScaleType()) {
                    case FIT_CENTER:
                        transform1 = new FitCenter();
                        break;
                    case CENTER_INSIDE:
                        transform1 = new CenterInside();
                        break;
                    case FIT_XY:
                    default:
                        transform1 = new CenterCrop();
                        break;
                }
            }

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(transform1, new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)));

            builder.apply(requestOptions);
        }
        intoView(builder, imageView);

    }
}
