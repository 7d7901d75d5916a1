package com.zalranor.detective.utils.richtext.callback;

import java.util.List;

/**
 * A tap on an image of rich text: all the text's image urls and the tapped one's index.
 */
public interface ImageClickListener {
    void onImageClick(List<String> imageUrls, int position);
}
