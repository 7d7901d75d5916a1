/*
 * Represents one numbered player slot both as a multi-type list item and as a PlayerSlot. Its uid
 * comes from player.user.id rather than from a uid field on the player. The status fields are
 * replaced together by updateStatus from a WdPlayerStatusResponse, while player is assigned
 * separately.
 */
package com.zalranor.detective.model.source.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.WdPlayerStatusResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.PlayerSlot

class WDPlayerBean(val mIndex: Int) : MultiItemEntity, PlayerSlot {

    companion object {
        const val TYPE_LEFT = 0
        const val TYPE_RIGHT = 1

        const val PAYLOAD_WDPLAYER = 3
        const val PAYLOAD_WDSTATE = 4
        const val PAYLOAD_WDVOTE = 5
        const val PAYLOAD_WDVOICINGINDEX = 6
    }

    override fun getItemType(): Int {
        // For example, mIndex 9 gives 9 % 8 = 1, so TYPE_LEFT, and mIndex 13 gives 5, so
        // TYPE_RIGHT. A negative index gives a remainder of zero or less, which is below 4 and
        // therefore left.
        return if (mIndex % 8 < 4) TYPE_LEFT else TYPE_RIGHT
    }

    override val index: Int get() {
        return mIndex
    }

    override fun hasPlayers(): Boolean {
        return player != null
    }

    override val uid: String? get() {
        return player?.user?.id
    }

    /**
     * Null marks an empty slot, which makes hasPlayers return false and uid return null.
     */
    var player: BroadcastersResponse? = null
    var alive_status: Int = 0
    var vote_idxes: List<Int>? = null
    var is_in_pk = false
    var is_in_vote = false
    var is_vote_done = false
    var can_vote = false
    var role: Int = 0
    var role_word: String? = null

    /**
     * Overwrites each status field from the response, replacing earlier values rather than merging
     * them, and leaves player untouched.
     */
    fun updateStatus(status: WdPlayerStatusResponse) {
        alive_status = status.alive_status
        vote_idxes = status.vote_idxes
        is_in_pk = status.is_in_pk
        is_in_vote = status.is_in_vote
        is_vote_done = status.is_vote_done
        can_vote = status.can_vote
        role = status.role
        role_word = status.role_word
    }


}
