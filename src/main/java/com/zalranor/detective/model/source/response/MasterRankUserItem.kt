/*
 * Holds one ranked user's position, level, avatar, nickname and uid.
 */
package com.zalranor.detective.model.source.response

data class MasterRankUserItem(
    val avatar: String,
    val level: Int,
    val nickname: String,
    val rank: Int,
    val uid: String,
)
