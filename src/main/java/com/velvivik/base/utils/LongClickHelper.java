/*
 * Holds one shared long-click listener that copies a TextView's text to the clipboard under the
 * label "text".
 */
package com.velvivik.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The long-press of message texts: the text of the pressed TextView is copied to the clipboard.
 */
public class LongClickHelper {

    private static final View.OnLongClickListener COPY_TEXT = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false for other views leaves the long press unconsumed, so other handling
            // can still run; returning true marks it consumed.
            if (!(v instanceof TextView)) {
                return false;
            }
            ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", ((TextView) v).getText()));
            return true;
        }
    };

    public static View.OnLongClickListener getListener() {
        return COPY_TEXT;
    }
}
