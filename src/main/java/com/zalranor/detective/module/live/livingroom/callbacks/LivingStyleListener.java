/*
 * Lets a view receive styling from elsewhere: a nullable background drawable, a badge drawable
 * resource paired with a level, and padding on four sides plus a group flag.
 */
package com.zalranor.detective.module.live.livingroom.callbacks;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public interface LivingStyleListener {
    void setBackgroundDrawable(@Nullable Drawable drawable);
    void setBadgeIcon(@DrawableRes int icon, int level);
    void setLayoutBounds(boolean isGroup, int leftPadding, int rightPadding, int topPadding, int bottomPadding);
}
