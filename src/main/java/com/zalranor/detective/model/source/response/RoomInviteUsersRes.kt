/*
 * Wraps the invite-user items in a list that callers can modify.
 */
package com.zalranor.detective.model.source.response

data class RoomInviteUsersRes(
        val items: MutableList<RoomInviteUserItem>
)
