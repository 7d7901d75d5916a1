/*
 * Immutable record with a nested LiveUserResponse; only cate has a default, 0.
 */
package com.zalranor.detective.model.source.response

data class RedPackEndResponse(
    val cate: Int = 0,
    val created_at: String,
    val id: Int,
    val status: Int,
    val share_value: Int,
    val user: LiveUserResponse
)
