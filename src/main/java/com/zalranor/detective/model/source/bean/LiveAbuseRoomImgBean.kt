package com.zalranor.detective.model.source.bean

/**
 * 房间举报截屏
 * images	截屏
 */
data class LiveAbuseRoomImgBean(val images: List<String>)
