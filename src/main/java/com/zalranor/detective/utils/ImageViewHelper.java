package com.zalranor.detective.utils;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Lets go of the image an ImageView shows (an animated one is stopped first), so that its bitmap
 * can be freed once the view is gone. A null view is ignored.
 */
public class ImageViewHelper {

    public static void release(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        imageView.setImageDrawable(null);
    }
}
