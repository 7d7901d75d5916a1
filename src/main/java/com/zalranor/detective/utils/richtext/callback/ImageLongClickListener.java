package com.zalranor.detective.utils.richtext.callback;

import java.util.List;

/**
 * A long press on an image of rich text; true when the press was handled.
 */
public interface ImageLongClickListener {
    boolean onImageLongClick(List<String> imageUrls, int position);
}
