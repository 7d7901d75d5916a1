package com.zalranor.detective.model.source.response

/**
 *Description:设置房间标签 类型
 *
 */
data class RoomSalaTagNavRes(val alias: String, val options: List<RoomSalaTagItem>)
