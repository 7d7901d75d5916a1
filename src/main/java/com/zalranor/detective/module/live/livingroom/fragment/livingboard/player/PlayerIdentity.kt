/*
 * Gives any player record a slot index and a user id.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.player

interface PlayerIdentity {
    /**
     * 玩家麦位
     */
    val index: Int

    /**
     * 玩家的用户id
     */
    val uid: String?
}
