/*
 * Tells the list adapter's diff which room entries are the same room and whether a room's shown
 * data changed, so an updated room list can be compared with the old one. Identity is the room id
 * alone; content also compares counts, owner id, playbook id, the password and share flags, and
 * status.
 */
package com.zalranor.detective.module.game.roomlist

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.GameRoomItem

class GameRoomDiff(list: List<GameRoomItem>) : BaseQuickDiffCallback<GameRoomItem>(list) {
    public override fun areItemsTheSame(oldItem: GameRoomItem, newItem: GameRoomItem): Boolean =
        isSameId(oldItem, newItem)

    public override fun areContentsTheSame(oldItem: GameRoomItem, newItem: GameRoomItem): Boolean =
        isSameContent(oldItem, newItem)

    protected fun isSameId(oldItem: GameRoomItem, newItem: GameRoomItem): Boolean {
        return oldItem.id == newItem.id
    }

    protected fun isSameContent(oldItem: GameRoomItem, newItem: GameRoomItem): Boolean {
        // Any one differing field makes the entry count as changed.
        if (oldItem.id != newItem.id || oldItem.current_cnt != newItem.current_cnt || oldItem.owner == null) {
            return false
        }
        if (oldItem.owner!!.id != newItem.owner?.id) {
            return false
        }
        // Playbooks are compared only when either side has one, so two null playbooks count as
        // equal. A null new playbook against an old one fails the id check below.
        if (oldItem.playbook != null || newItem.playbook != null) {
            if (oldItem.playbook == null) {
                return false
            }
            if (oldItem.playbook?.id != newItem.playbook?.id) {
                return false
            }
        }
        if (oldItem.has_password != newItem.has_password || oldItem.is_share != newItem.is_share) {
            return false
        }
        if (oldItem.status != newItem.status || oldItem.player_cnt != newItem.player_cnt) {
            return false
        }
        if (oldItem.waiter_cnt != newItem.waiter_cnt) {
            return false
        }
        return true
    }
}
