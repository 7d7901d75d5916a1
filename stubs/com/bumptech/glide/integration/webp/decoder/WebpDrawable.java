// Replacement for the Glide WebP decoder (com.zlc.glide:webpdecoder, not served): an animated
// WebP shown through the platform's AnimatedImageDrawable, with its loop count and end callbacks.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.HashMap;
import java.util.Map;

public class WebpDrawable extends Drawable implements Animatable2Compat, Drawable.Callback {
    private final AnimatedImageDrawable frames;
    private final Map<AnimationCallback, Animatable2.AnimationCallback> callbacks = new HashMap<>();

    public WebpDrawable(AnimatedImageDrawable frames) {
        this.frames = frames;
        frames.setCallback(this);
    }

    /** How often the animation plays; 0 or less loops for ever. */
    public void setLoopCount(int loopCount) {
        // Here 0 and below loop for ever. In the library, as in Glide's GifDrawable, 0 keeps the
        // file's own loop count, -1 loops for ever and other negative values throw.
        frames.setRepeatCount(loopCount <= 0 ? AnimatedImageDrawable.REPEAT_INFINITE : loopCount - 1);
    }

    @Override
    public void registerAnimationCallback(@NonNull final AnimationCallback callback) {
        Animatable2.AnimationCallback platform = new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                callback.onAnimationStart(WebpDrawable.this);
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                callback.onAnimationEnd(WebpDrawable.this);
            }
        };
        callbacks.put(callback, platform);
        frames.registerAnimationCallback(platform);
    }

    @Override
    public boolean unregisterAnimationCallback(@NonNull AnimationCallback callback) {
        Animatable2.AnimationCallback platform = callbacks.remove(callback);
        return platform != null && frames.unregisterAnimationCallback(platform);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
        frames.clearAnimationCallbacks();
    }

    @Override
    public void start() {
        frames.start();
    }

    @Override
    public void stop() {
        frames.stop();
    }

    @Override
    public boolean isRunning() {
        return frames.isRunning();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        frames.draw(canvas);
        if (!frames.isRunning()) {
            frames.start();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frames.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return frames.getOpacity();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        unscheduleSelf(what);
    }
}
