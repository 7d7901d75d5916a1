/*
 * Pairs a game_room_id with a photo string in an immutable data class.
 */
package com.zalranor.detective.model.source.bean

data class PlaybookPhotoCreateBean(
    val game_room_id: String,
    val photo: String
)
