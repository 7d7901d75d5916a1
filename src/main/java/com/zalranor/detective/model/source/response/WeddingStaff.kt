package com.zalranor.detective.model.source.response

/**
 * 婚礼服务人员
 */
data class WeddingStaff(
        var role: Int,
        val uid: Int
)
