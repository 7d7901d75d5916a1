package com.zalranor.detective.utils.richtext.callback;

/**
 * A tap on a link of rich text; true when the url was handled here.
 */
public interface ImageUrlHandler {
    boolean handleUrl(String url);
}
