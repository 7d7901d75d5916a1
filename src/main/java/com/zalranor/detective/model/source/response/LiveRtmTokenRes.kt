package com.zalranor.detective.model.source.response

/**
 * 获取RTM频道Token
 */
data class LiveRtmTokenRes(
    val expireAt: Long,
    val channel_name: String,
    val token: String
)
