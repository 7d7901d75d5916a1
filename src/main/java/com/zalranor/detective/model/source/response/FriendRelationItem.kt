/*
 * Holds one relation entry; only uid is required, and the rest default to empty, zero or null.
 */
package com.zalranor.detective.model.source.response

data class FriendRelationItem(
        val created_at: String = "",
        val uid: String,
        val days: Int = 0,
        val intimacy: Int = 0,
        val relation_id: Int = 0,
        val relation_level: String? = null
)
