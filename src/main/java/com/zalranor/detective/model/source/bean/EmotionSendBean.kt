package com.zalranor.detective.model.source.bean

/**
 * 发送表情参数
 * room_id	房间id
 * emotion_id	表情id
 * uid	表情使用者id
 * count	叠加数(默认1)
 */
data class EmotionSendBean(var room_id: String, var emotion_id: Int, var uid: String, var count: Int = 1)
