/*
 * Pairs a list of comment items with a separate total_cnt count.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelCommentListResponse(
    val items: List<NovelCommentListItem>,
    val total_cnt: Int
)
