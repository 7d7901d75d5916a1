/*
 * One photo entry; photo is nullable, while name, type and uid are required.
 */
package com.zalranor.detective.model.source.response

data class PlaybookPhotoItem(
        val id: Int,
        val photo: String?,
        val name: String,
        val type: Int,
        val uid: String
)
