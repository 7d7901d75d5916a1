/*
 * Wraps a single integer photo_id in an immutable data class.
 */
package com.zalranor.detective.model.source.bean

data class PlaybookPhotoDeleteBean(
    val photo_id: Int
)
