/*
 * Plain value holder for a status payload. result and scores may be null, and the four var fields
 * (three netless_ ones and wb_id) are nullable and can be reassigned after construction.
 */
package com.zalranor.detective.model.source.response

data class LiveDrawStatusResponse(
        val cd_ms: Long,
        val cd_ms_remain: Long,
        val hint: String,
        val result: LiveDrawResult?,
        val scores: List<LiveDrawScore>?,
        val status: Int,
        val turn_idx: Int,
        var netless_room_uuid: String?,
        var netless_room_token: String?,
        var netless_appid: String?,
        var wb_id: String?
)
