// Replacement for ImageWatcher (com.github.ielse:ImageWatcher, not served): the loader the app
// gives the viewer to fetch each picture.
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public final class ImageWatcher {
    private ImageWatcher() {
    }

    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }
}
