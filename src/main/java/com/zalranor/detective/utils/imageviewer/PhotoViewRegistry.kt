package com.zalranor.detective.utils.imageviewer

import android.util.LongSparseArray
import android.widget.ImageView

import com.github.iielse.imageviewer.a.f

/**
 * Views must be put into viewsById by callers. Ids that were never registered return null.
 */
class PhotoViewRegistry : f {
    val viewsById = LongSparseArray<ImageView>()

    override fun a(id: Long): ImageView? {
        return viewsById[id]
    }
}
