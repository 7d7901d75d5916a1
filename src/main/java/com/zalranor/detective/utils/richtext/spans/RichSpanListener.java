/*
 * Combines the span click and long-click callbacks into one type for spans.
 */
package com.zalranor.detective.utils.richtext.spans;

public interface RichSpanListener extends SpanClickListener, SpanLongClickListener {
}
