/*
 * Groups a list of ItemResultResponse entries with my_like_uids, room fields and uuid; every
 * property is required and non-null.
 */
package com.zalranor.detective.model.source.response

data class GameResultDetailResponse(
        val items: List<ItemResultResponse>,
        val my_like_uids: List<String>,
        val room_duration_minutes: Int,
        val room_id: String,
        val room_running_date: String,
        val show_percent: Int,
        val uuid: String
)
