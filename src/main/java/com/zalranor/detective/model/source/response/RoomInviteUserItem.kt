/*
 * Pairs a user with optional tags; invited starts false, outside equality.
 */
package com.zalranor.detective.model.source.response

data class RoomInviteUserItem(
        val tags: List<RoomInviteUserTag>?,
        val user: RoomInviteUser
) {
    var invited: Boolean = false
}
