/*
 * Declares the callbacks a player-list screen implements. Push methods deliver countdowns, mute
 * changes, gifts, vote results, player state, messages and selectable player lists. Query methods
 * report voting, mute and readiness state and look up a broadcaster by seat index, returning null
 * when there is none.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.player

import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.LiveCountdownBean
import com.zalranor.detective.model.source.bean.LiveMuteBean
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.BroadcastersResponse

interface PlayerListView {
    fun updateCountdown(countdown: Int, bean: LiveCountdownBean)
    fun updateMute(phase: Int, bean: LiveMuteBean)
    fun showGift(bean: GiftUserBean, emoji: String)
    fun showVoteResult(result: String, index: Int)
    fun showPlayerState(state: String, voted: Int, remaining: Int)
    fun showMessage(result: String, index: String)
    fun showPlayers(result: List<SelectItem>, index: String)
    fun isVoting(): Boolean
    fun isPlayerMuted(index: Int): Boolean
    fun isUserMuted(player: String): Boolean
    fun getBroadcaster(index: Int): BroadcastersResponse?
    fun isReadyToVote(): Boolean
    fun removePlayer(index: Int)
    fun updatePlayer(index: Int)
}
