/*
 * Describes a wedding: begin and end times, background, heat, staff list with its upper limit,
 * plus a status that can change in place.
 */
package com.zalranor.detective.model.source.response

data class WeddingInfoRes(
        val begin_at: Long,
        val end_at: Long,
        val marriage_id: String,
        val bg_change_uri: String?,
        val heat: RoomHeatRes,
        val bg_info: WeddingRoomBgInfo,
        val specification: Int,
        val staffs: ArrayList<WeddingStaff>,
        val staff_max_cnt: Int,// 管理员上限
        var status: Int,
)
