/*
 * Holds an Int status, plus a list of WeddingStaff and a WeddingRoomBgInfo, either of which may be
 * null.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.WeddingRoomBgInfo
import com.zalranor.detective.model.source.response.WeddingStaff

data class SignalWeddingInfo(
    val status: Int,
    val staffs: List<WeddingStaff>?,
    val bg_info: WeddingRoomBgInfo?
)
