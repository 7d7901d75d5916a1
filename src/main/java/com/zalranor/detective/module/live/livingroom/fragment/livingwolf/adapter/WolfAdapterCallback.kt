/*
 * Adds two Int queries, getPlayerCount and getBroadcasterIndex, to the VoteStateProvider contract
 * that an adapter receives.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.adapter

import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.VoteStateProvider

interface WolfAdapterCallback : VoteStateProvider {
    fun getPlayerCount(): Int
    fun getBroadcasterIndex(): Int
}
