/*
 * Response grouping PlaybookNoteItem entries with a game room id, a uid and an is_open flag.
 */
package com.zalranor.detective.model.source.response

data class PlaybookNoteRes(
        val game_room_id: String,
        val id: Int,
        val is_open: Int,
        val items: List<PlaybookNoteItem>,
        val uid: String
)
