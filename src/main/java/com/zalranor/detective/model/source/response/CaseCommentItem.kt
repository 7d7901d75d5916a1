/*
 * Holds one case comment with its author, text and optional reply fields.
 */
package com.zalranor.detective.model.source.response

/**
 * Only like and like_cnt are var, so they can be updated in place.
 */
data class CaseCommentItem(
        val avatar: String,
        val content: String,
        val created_at: String,
        val id: String,
        var like: Int,
        var like_cnt: Int,
        val nickname: String,
        val parent_id: Int?,
        val reply_cnt: Int?,
        val to_nickname: String?,
        val to_uid: String?,
        val uid: String
)
