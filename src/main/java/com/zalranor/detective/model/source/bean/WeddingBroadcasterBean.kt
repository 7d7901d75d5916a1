/*
 * Describes one fixed slot in a multi-type list, deriving its adapter item type from the index and
 * reporting occupancy and uid to the player layer. Broadcaster and role are assigned after
 * construction, so hasPlayers is false and uid is null until a broadcaster is set.
 */
package com.zalranor.detective.model.source.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.PlayerSlot

class WeddingBroadcasterBean(val mIndex: Int) : MultiItemEntity, PlayerSlot {


    companion object {

        const val DEFAULT = 0
        const val MC = 2 //主持人
        const val MARRY = 1 //求婚人 被求婚人
    }

    var broadcaster: BroadcastersResponse? = null
    /**
     * Starts at 100 until a caller assigns a role.
     */
    var role: Int = 100

    override fun getItemType(): Int {

        // Index 0 maps to MC (2), indices 1 and 2 map to MARRY (1), and any other index, for
        // example 3, falls back to DEFAULT (0).
        return when (mIndex) {
            1, 2 -> {
                // player
                MARRY
            }
            0 -> {
                //MC
                MC
            }
            else -> {
                //镜头
                DEFAULT
            }
        }
    }

    override fun hasPlayers(): Boolean {
        return broadcaster != null
    }

    override val uid: String? get() {
        return broadcaster?.uid
    }

    override val index: Int get() {
        return mIndex
    }

}
