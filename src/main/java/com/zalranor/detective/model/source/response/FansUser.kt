/*
 * Plain data for one fan: identity, avatar images and a score.
 */
package com.zalranor.detective.model.source.response

data class FansUser(
    val id: String,
    val nickname: String,
    val avatar: String,
    val avatar_mask: String,
    val score: Int
)
