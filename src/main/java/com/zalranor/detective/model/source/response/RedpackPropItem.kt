package com.zalranor.detective.model.source.response

/**
 * 红包道具
 */
data class RedpackPropItem(
    val id: String,
    val remain_cnt: Int
)
