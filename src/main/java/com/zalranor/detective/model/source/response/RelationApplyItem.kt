/*
 * Holds one relation application with its user; is_release defaults to 0, content defaults to
 * empty and msg may be null.
 */
package com.zalranor.detective.model.source.response

data class RelationApplyItem(
        val created_at: String,
        val id: Long,
        val relation_id: Int,
        val is_release: Int = 0,
        val user: RelationUser,
        val content: String = "",
        val msg: String?
)
