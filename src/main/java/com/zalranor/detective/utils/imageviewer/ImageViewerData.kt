package com.zalranor.detective.utils.imageviewer

import com.github.iielse.imageviewer.a.e_2

/**
 * Every id should be unique within a PhotoDataSource list, because lookups match the first equal
 * id.
 */
data class ImageViewerData(
    val id: Long,
    val url: String,
    val netLoad: Boolean = true,
    private var subsampling: Boolean = false
) : e_2 {
    /**
     * Returns 2 for a subsampled large image, otherwise 1.
     */
    override fun b(): Int {
        //条目类型：分块大图或普通图片
        return if (subsampling) 2 else 1
    }

    override fun a(): Long {
        return id
    }
}
