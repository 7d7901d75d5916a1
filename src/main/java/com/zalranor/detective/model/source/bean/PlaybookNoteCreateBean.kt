package com.zalranor.detective.model.source.bean

/**
 * Body of writing a note in a game, on a passage of the story or a clue when it has one.
 */
data class PlaybookNoteCreateBean(
    val room_id: String,
    val type: Int,
    val story_clue_id: String?,
    val story_clue_content: String?,
    val content: String,
    val start_position: Int?,
    val length: Int?
)
