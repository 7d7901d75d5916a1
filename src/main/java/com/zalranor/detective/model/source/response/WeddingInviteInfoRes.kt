package com.zalranor.detective.model.source.response

//婚礼邀请信息
data class WeddingInviteInfoRes(
        val items: List<String>?,
        val cnt: Int,//目前的邀请人数
        val total_cnt: Int//最大邀请人数
)
