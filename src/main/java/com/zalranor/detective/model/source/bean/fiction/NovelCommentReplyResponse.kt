/*
 * Carries only reply_cnt, a single reply count.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelCommentReplyResponse(
    val reply_cnt: Int
)
