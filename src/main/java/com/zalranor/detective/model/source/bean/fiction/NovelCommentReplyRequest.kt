/*
 * Holds reply content together with reply_id, which is kept as a String.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelCommentReplyRequest(
    val content: String,
    val reply_id: String,
)
