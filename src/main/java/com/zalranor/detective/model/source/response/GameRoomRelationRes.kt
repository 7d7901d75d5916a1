/*
 * Wraps a list of GameRoomRelationItem entries as one response body.
 */
package com.zalranor.detective.model.source.response

data class GameRoomRelationRes(val items: List<GameRoomRelationItem>)
