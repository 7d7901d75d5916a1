/*
 * Response pairing a created note's numeric id with a message string.
 */
package com.zalranor.detective.model.source.response

data class PlaybookNoteCreatRes(
        val note_id: Int,
        val msg: String
)
