package com.zalranor.detective.utils.richtext.callback;

/**
 * A long press on a link of rich text; true when the press was handled.
 */
public interface UrlLongClickListener {
    boolean onUrlLongClick(String url);
}
