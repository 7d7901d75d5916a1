/*
 * Holds the profile nested as GameRoomItem.owner; only big_vip_icon may be null.
 */
package com.zalranor.detective.model.source.response

data class GameRoomOwner(
        val avatar: String,
        val big_vip_icon: String?,
        val gender: Int,
        val id: String,
        val nickname: String
)
