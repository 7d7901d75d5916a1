/*
 * Each builder returns a new drawable per call, and radii and stroke widths are passed straight to
 * GradientDrawable as pixels.
 */
package com.velvivik.base.view.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Backgrounds for buttons and tags: drawables from resources, and round-rect shapes built in code.
 * Colors are "#RRGGBB" or "#AARRGGBB" strings.
 */
public class DrawableUtils {

    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * The first drawable shows while the view is enabled, the second while it is disabled.
     */
    public static Drawable createEnabledStateDrawable(Context context, @DrawableRes int enabledRes,
                                                      @DrawableRes int disabledRes) {
        // An enabled view matches the first entry and a disabled one the second, since
        // -state_enabled matches only when the enabled state is absent.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, getDrawable(context, enabledRes));
        drawable.addState(new int[]{-android.R.attr.state_enabled}, getDrawable(context, disabledRes));
        return drawable;
    }

    public static GradientDrawable createRoundRectDrawable(int radius, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, such as one
        // without the leading '#' or an unknown colour name.
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    public static GradientDrawable createRoundRectStroke(int radius, int strokeWidth, String strokeColor) {
        // No fill colour is set, so only the outline is drawn.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    public static GradientDrawable createGradientDrawable(int radius, int borderWidth, String borderColor,
                                                          String color) {
        // Takes the fill from createRoundRectDrawable and then adds a border, giving a filled
        // round rect with an outline. Both colours go through parseColor, so either can throw on a
        // bad string.
        GradientDrawable drawable = createRoundRectDrawable(radius, color);
        drawable.setStroke(borderWidth, Color.parseColor(borderColor));
        return drawable;
    }
}
