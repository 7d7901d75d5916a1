/*
 * Backs one player seat in a multi-type list: the adapter reads the item type fixed at
 * construction, and the player layer reads index, occupancy and uid. Game state sits in mutable
 * fields that updateStatus refreshes together, separately from the player assignment.
 */
package com.zalranor.detective.model.source.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.WolfPlayerStatus
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.PlayerSlot

class WolfPlayerBean(val mIndex: Int, val type: Int) : MultiItemEntity, PlayerSlot {


    companion object {
        /**
         * Payload codes use 11 to 17, which keeps them apart from the item type values 0 and 1.
         */
        const val PAYLOAD_ALIVE_STATE = 14
        const val PAYLOAD_STATE = 13
        const val PAYLOAD_VOTE = 12
        const val PAYLOAD_PLAYER_STATUS = 11
        const val PAYLOAD_VOICE_INDEX = 15
        const val PAYLOAD_WARRANT_INDEX = 16
        const val PAYLOAD_CAMPAIGN_GROUP = 17
        const val TYPE_LEFT = 0
        const val TYPE_RIGHT = 1
    }

    override fun getItemType(): Int = type

    override val index: Int get() = mIndex

    var player: BroadcastersResponse? = null

    var is_in_vote: Boolean = false

    var can_vote: Boolean = false

    var can_use_skill: Boolean = false

    /**
     * Stays at -1 until updateStatus copies in a value.
     */
    var broadcaster_idx: Int = -1

    var vote_idxes: List<Int>? = null

    var is_vote_done: Boolean = false

    var is_in_pk: Boolean = false

    var alive_status: Int = 0

    var role = 10//默认10

    override fun hasPlayers(): Boolean {
        return player != null
    }

    /**
     * Unlike WeddingBroadcasterBean, the id comes from the player's nested user, and the result is
     * null when no player is set.
     */
    override val uid: String? get() {
        return player?.user?.id
    }

    /**
     * Overwrites all nine status fields at once but leaves player, mIndex and type untouched, so
     * the seat's occupant and item type survive a status refresh.
     */
    fun updateStatus(wolfPlayerStatus: WolfPlayerStatus) {
        this.alive_status = wolfPlayerStatus.alive_status
        this.broadcaster_idx = wolfPlayerStatus.broadcaster_idx
        this.can_vote = wolfPlayerStatus.can_vote
        this.is_in_pk = wolfPlayerStatus.is_in_pk
        this.is_in_vote = wolfPlayerStatus.is_in_vote
        this.is_vote_done = wolfPlayerStatus.is_vote_done
        this.role = wolfPlayerStatus.role
        this.vote_idxes = wolfPlayerStatus.vote_idxes
        this.can_use_skill = wolfPlayerStatus.can_use_skill
    }
}
