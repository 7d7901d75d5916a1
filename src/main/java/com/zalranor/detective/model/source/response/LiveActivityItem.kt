package com.zalranor.detective.model.source.response

/**
 * Only uri is nullable; every other field must always be present.
 */
data class LiveActivityItem(
    val image: String,//图片
    val name: String,//名称
    val pos_id: String,
    val pos_type: String,//资源位类型
    val type: String,//活动类型
    val uri: String?,//连接
)
