/*
 * Holds only the content text of a comment request.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelCommentRequest(
    val content: String
)
