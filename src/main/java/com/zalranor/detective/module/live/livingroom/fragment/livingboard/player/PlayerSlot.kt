/*
 * A player identity that can also report whether it is occupied.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.player

/**
 * 麦位，每个位置的玩家
 */
interface PlayerSlot : PlayerIdentity {

    fun hasPlayers(): Boolean
}
