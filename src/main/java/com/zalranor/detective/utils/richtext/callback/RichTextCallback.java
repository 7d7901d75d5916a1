package com.zalranor.detective.utils.richtext.callback;

import com.zalranor.detective.utils.richtext.RichTextSource;

/**
 * Follows the loading of each image of a rich text. onSizeReady may change the size the image is
 * drawn at (RichTextSource.setSize); onSizeTargetReady may change the box the image takes in the
 * text (SizeTarget.setSize), the image being centred in it.
 */
public interface RichTextCallback {
    void onLoadStart(RichTextSource source);

    void onLoadFailed(RichTextSource source, Exception e);

    void onLoadComplete(RichTextSource source);

    void onSizeReady(RichTextSource source, int width, int height);

    void onSizeTargetReady(RichTextSource source, int width, int height, RichTextSource.SizeTarget sizeTarget);
}
