package com.zalranor.detective.model.source.response

/**
 * The game room made for a play book.
 */
data class GameCreateResponse(
    val id: String,
    val game_id: String,
    val playbook_id: String,
    val name: String?,
    val title: String?
)
