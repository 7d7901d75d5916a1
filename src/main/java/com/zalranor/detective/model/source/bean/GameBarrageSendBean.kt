package com.zalranor.detective.model.source.bean

/**
 * 发送游戏内弹幕参数
 * content	内容
 * room_id	房间id
 */
data class GameBarrageSendBean(val content: String, val room_id: String)
