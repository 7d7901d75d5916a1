/*
 * Callback run with the host widget when span text is clicked.
 */
package com.zalranor.detective.utils.richtext.spans;

import android.view.View;

/**
 * @Description: 文字被点击
 */
public interface SpanClickListener {
    void onClick(View widget);
}
