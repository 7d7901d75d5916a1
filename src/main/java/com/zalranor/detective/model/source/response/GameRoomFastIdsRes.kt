/*
 * Wraps a required list of string items, the same shape as GameRecPlaybookRes.
 */
package com.zalranor.detective.model.source.response

data class GameRoomFastIdsRes(
        val items: List<String>
)
