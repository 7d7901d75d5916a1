/*
 * Wraps the list of room items that a room reply returns.
 */
package com.zalranor.detective.model.source.response

data class UserRoomRes(
        val items: List<UserRoomItem>
)
