/*
 * Holds one recommended user's profile; only follow_status is var, so it alone can change after
 * creation.
 */
package com.zalranor.detective.model.source.bean.plaza

data class RecommendFriendItem(
    val avatar: String,
    val avatar_mask: String,
    val birth: Any?,
    val charm: Int,
    val city_id: Int,
    val created_at: String,
    var follow_status: Int,
    val gender: Int,
    val id: Int,
    val level: Int,
    val nickname: String,
    val recommand_reason: String
)
