/*
 * Implements PlayerSlot for one fixed index given at construction. The slot counts as occupied
 * only while player is set, and its uid is read from that player's uid.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.PlayerSlot

class TurtlePlayerBean(val mIndex: Int) : PlayerSlot {

    /**
     * Null marks an empty slot, which makes hasPlayers return false and uid return null.
     */
    var player: BroadcastersResponse? = null

    override fun hasPlayers(): Boolean {
        return player != null
    }

    override val uid: String? get() {
        return player?.uid
    }

    override val index: Int get() {
        return mIndex
    }
}
