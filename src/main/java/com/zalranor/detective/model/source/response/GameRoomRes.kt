/*
 * Wraps a list of GameRoomItem entries as one response body.
 */
package com.zalranor.detective.model.source.response

data class GameRoomRes(
        val items: List<GameRoomItem>
)
