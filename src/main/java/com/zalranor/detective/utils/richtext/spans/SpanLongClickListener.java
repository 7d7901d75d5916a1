/*
 * Callback run on a long press over span text, returning a boolean result.
 */
package com.zalranor.detective.utils.richtext.spans;

import android.view.View;

/**
 * @Description: 文字长按
 */
public interface SpanLongClickListener {
    boolean onLongClick(View widget);
}
