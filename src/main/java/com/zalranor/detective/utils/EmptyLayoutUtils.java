/*
 * Inflates empty-state views for lists. A view is made either from the shared layout, optionally
 * with its tips text replaced, or from any layout id the caller passes.
 */
package com.zalranor.detective.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.zalranor.detective.R;

/**
 * Empty views for lists: the common "nothing here" layout, or a screen's own empty layout.
 */
public class EmptyLayoutUtils {

    public static View inflateLayout(Context context, @LayoutRes int layoutId) {
        // The null parent means the root's layout params are not generated, so the caller sizes
        // the view when attaching it.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View createEmptyView(Context context) {
        return inflateLayout(context, R.layout.recyclerview_empty_layout);
    }

    public static View createEmptyView(Context context, String tips) {
        // The shared layout must hold a TextView with id tvEmptyTips for the next line to set the
        // tips.
        View emptyView = createEmptyView(context);
        ((TextView) emptyView.findViewById(R.id.tvEmptyTips)).setText(tips);
        return emptyView;
    }
}
