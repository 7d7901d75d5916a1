/*
 * Removes, in place, each item whose user id is in enterUids and returns the same response, like
 * EnteredUsersRemovalFunc. loadMoreUsers uses it on each appended page.
 */
package com.zalranor.detective.module.game.roompreparation.invite

import com.zalranor.detective.model.source.response.RoomInviteUsersRes
import io.reactivex.functions.Function

/**
 * 移除已经进入房间的用户
 */
class InvitedUsersRemovalFunc(private val enterUids: List<String>) : Function<RoomInviteUsersRes, RoomInviteUsersRes> {
    override fun apply(inviteUsers: RoomInviteUsersRes): RoomInviteUsersRes {
        val itr = inviteUsers.items.iterator()
        while (itr.hasNext()) {
            val invitedUer = itr.next()
            if (enterUids.contains(invitedUer.user.id)) {
                itr.remove()
            }
        }
        return inviteUsers
    }

}
