/*
 * Callback that turns an image URL or path into a Drawable.
 */
package com.zalranor.detective.utils.richtext.render;

import android.graphics.drawable.Drawable;

public interface DrawableLoader {
    //根据图片地址加载Drawable
    Drawable loadDrawable(String urlOrPath);
}
