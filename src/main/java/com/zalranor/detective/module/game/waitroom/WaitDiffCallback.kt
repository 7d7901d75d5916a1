/*
 * Compares wait-room player lists for setNewDiffData: identity by uid, content by uid, nickname
 * and avatar. A change to any other PlayerInfo field does not count as a content change, so such a
 * row is not rebound by the diff.
 */
package com.zalranor.detective.module.game.waitroom

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.UserSettingResponse.PlayerInfo

class WaitDiffCallback(list: List<PlayerInfo>) : BaseQuickDiffCallback<PlayerInfo>(list) {
    override fun areItemsTheSame(oldItem: PlayerInfo, newItem: PlayerInfo): Boolean {
        return sameUid(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: PlayerInfo, newItem: PlayerInfo): Boolean {
        return sameContent(oldItem, newItem)
    }

    protected fun sameUid(oldItem: PlayerInfo, newItem: PlayerInfo): Boolean {
        return oldItem.uid == newItem.uid
    }

    protected fun sameContent(oldItem: PlayerInfo, newItem: PlayerInfo): Boolean {
        return oldItem.uid == newItem.uid && oldItem.nickname == newItem.nickname && oldItem.avatar == newItem.avatar
    }
}
