package com.zalranor.detective.utils.richtext.callback;

import com.zalranor.detective.utils.richtext.LinkHolder;

/**
 * Restyles a link of rich text (its colour, its underline) before the link is shown.
 */
public interface HolderCallback {
    void intercept(LinkHolder holder);
}
