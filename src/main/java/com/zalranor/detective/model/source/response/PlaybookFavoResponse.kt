/*
 * Carries the favorite state as an Int, not a Boolean.
 */
package com.zalranor.detective.model.source.response

data class PlaybookFavoResponse(
    /**
     * 是否已收藏
     */
    val is_favo: Int
)
