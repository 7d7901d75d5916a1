/*
 * Transformer that returns the ImageViews the caller has stored in viewsById under each photo id,
 * or null for an unknown id.
 */
package com.zalranor.detective.utils.imageviewer

import android.util.LongSparseArray
import android.widget.ImageView

import com.github.iielse.imageviewer.core.Transformer

class PhotoViewRegistry : Transformer {
    val viewsById = LongSparseArray<ImageView>()

    override fun getView(id: Long): ImageView? {
        return viewsById[id]
    }
}
