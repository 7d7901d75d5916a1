package com.zalranor.detective.model.source.bean

/**
 * Body of deleting a note.
 */
data class PlaybookNoteDeleteBean(val note_id: Int, val room_id: String)
