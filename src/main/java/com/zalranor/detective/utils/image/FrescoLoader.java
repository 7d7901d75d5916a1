package com.zalranor.detective.utils.image;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.RawRes;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows images in Fresco drawee views: an address (an empty one clears the view) or a raw resource
 * of the app.
 */
public class FrescoLoader {

    public static void load(SimpleDraweeView view, String url) {
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        load(view, url);
    }

    public static void loadRaw(SimpleDraweeView view, @RawRes int resId) {
        view.setImageURI(UriUtil.getUriForResourceId(resId));
    }
}
