package com.zalranor.detective.model.source.response

import java.util.ArrayList

/**
 * @param timestamp 服务器当前时间戳
 */
data class ChestGroupResponse(
    val timestamp: Long,
    val instruction_uri: String?,
    val groups: List<ChestGroup>,
    val items: ArrayList<ChestItem>
)
