/*
 * Open plain class, so subclasses can extend it, but no equals, copy or toString are generated;
 * cate defaults to -1.
 */
package com.zalranor.detective.model.source.response

open class RedPackItemDetailResponse(
    val cate: Int = -1,
    val created_at: String,
    val id: String,
    val open_at: Long,
    val start_at: Long,
    val server_timestamp: Long,
    val status: Int,
    val total_value: Int,
    val user: LiveUserResponse,
    val user_share_status: Int,
    val user_share_value: Int,
    val description: String
)
