package com.zalranor.detective.utils.richtext;

import com.zalranor.detective.utils.richtext.callback.HolderCallback;
import com.zalranor.detective.utils.richtext.callback.ImageClickListener;
import com.zalranor.detective.utils.richtext.callback.ImageLongClickListener;
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler;
import com.zalranor.detective.utils.richtext.callback.UrlLongClickListener;

/**
 * How a rich text's links and images behave: imageSize above 0 makes images clickable, below 0
 * makes the links plain text; skipImages leaves the images out; linkInterceptor restyles each
 * link before its span is made.
 */
public class RichTextSpan {
    public int imageSize;
    public boolean skipImages;
    public HolderCallback linkInterceptor;
    public ImageUrlHandler urlHandler;
    public UrlLongClickListener urlLongClickListener;
    public ImageClickListener imageClickListener;
    public ImageLongClickListener imageLongClickListener;
}
