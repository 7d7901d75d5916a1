/*
 * Photo entry for the viewer. The loader uses netLoad to choose between fetching url remotely and
 * reading it from local data, and subsampling selects which view type shows it.
 */
package com.zalranor.detective.utils.imageviewer

import com.github.iielse.imageviewer.core.Photo

data class ImageViewerData(
    val id: Long,
    val url: String,
    val netLoad: Boolean = true,
    private var subsampling: Boolean = false
) : Photo {
    override fun itemType(): Int {
        //条目类型：分块大图或普通图片
        return if (subsampling) 2 else 1
    }

    override fun id(): Long {
        return id
    }
}
