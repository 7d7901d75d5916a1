package com.zalranor.detective.model.source.bean

/**
 * Body of changing the text of a note.
 */
data class PlaybookNoteEditBean(val note_id: Int, val room_id: String, val content: String)
