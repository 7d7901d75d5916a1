/*
 * Response pairing a created photo's numeric id with a message string.
 */
package com.zalranor.detective.model.source.response

data class PlaybookPhotoCreateRes(
        val photo_id: Int,
        val msg: String
)
