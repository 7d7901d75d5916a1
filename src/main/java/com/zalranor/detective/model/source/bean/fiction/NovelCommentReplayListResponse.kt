/*
 * Wraps a list of NovelCommentReplayListItem replies as items.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelCommentReplayListResponse(
    val items: List<NovelCommentReplayListItem>
)
