/*
 * Diff callback for the friend-room list, passed to setNewDiffData in showFriendRooms.
 */
package com.zalranor.detective.module.game.gaming.recroom

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.UserRecRoomResItem

class RecUserDiff(newData: List<UserRecRoomResItem>) : BaseQuickDiffCallback<UserRecRoomResItem>(newData) {
    /**
     * Items match only when label, reason, uri and the user's id, avatar and nickname are all
     * equal.
     */
    override fun areItemsTheSame(oldItem: UserRecRoomResItem, newItem: UserRecRoomResItem): Boolean {
        return oldItem.label.equals(newItem.label)
                && oldItem.reason.equals(newItem.reason)
                && oldItem.uri.equals(newItem.uri)
                && oldItem.user.id.equals(newItem.user.id)
                && oldItem.user.avatar.equals(newItem.user.avatar)
                && oldItem.user.nickname.equals(newItem.user.nickname)
    }

    /**
     * Contents never count as the same, so every matched item is reported as changed and bound
     * again.
     */
    override fun areContentsTheSame(oldItem: UserRecRoomResItem, newItem: UserRecRoomResItem): Boolean {
        return false
    }
}
