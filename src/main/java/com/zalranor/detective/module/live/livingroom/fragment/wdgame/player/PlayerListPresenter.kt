/*
 * Manages the word game seat list on top of BasePlayerManager. Seats are WDPlayerBean built from
 * their index and bound to broadcaster responses, and currentPlayer is set by onPlayerUpdate. The
 * init block gives the adapter a VoteStateProvider that reads currentPlayer and playerList on
 * every call, so its answers follow later updates. updatePlayers applies status lists to adapter
 * items and sends payload-based row refreshes. When the stored voteDone flag flips, every row is
 * refreshed.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.player

import com.zalranor.detective.model.source.bean.WDPlayerBean
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.model.source.response.WdPlayerStatusResponse
import com.zalranor.detective.module.live.livingroom.callbacks.LivingControlListener
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BasePlayerManager
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.VoteStateProvider
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.WDPlayerAdapter

class PlayerListPresenter(private val myAccount: String, private val mAdapter: WDPlayerAdapter) : BasePlayerManager<WDPlayerBean, BroadcastersResponse>(myAccount, mAdapter) {
    /**
     * The last is_vote_done seen for the row whose uid matches currentPlayer's user id. It starts
     * false.
     */
    private var voteDone: Boolean = false

    init {
        mAdapter.setVoteStateProvider(object : VoteStateProvider {
            // Voting counts as open whenever currentPlayer is set.
            override fun isVoteOpen(): Boolean =
                    currentPlayer != null

            // With no selected seat this defaults to revealed (true); isPkPhase defaults to false.
            override fun isVoteRevealed(): Boolean =
                    getSelectedPlayer()?.is_vote_done ?: true

            override fun isPkPhase(): Boolean =
                    getSelectedPlayer()?.can_vote ?: false

            override fun getAvatarUrl(index: Int): String {
                // An out-of-range index, an empty seat or a null avatar all give "".
                return if (index < playerList.size && playerList[index].hasPlayers()) playerList[index].player!!.user.avatar ?: "" else ""
            }
        })
    }

    fun getSelectedPlayer(): WDPlayerBean? {
        // Returns null when currentPlayer is unset or its idx lies outside playerList.
        return if (currentPlayer != null && currentPlayer!!.idx < playerList.size) playerList[currentPlayer!!.idx] else null
    }

    fun getPlayerUser(index: Int): LiveUserResponse? {
        return if (index < playerList.size) playerList[index].player?.user else null
    }

    /**
     * Only the index is used; value is ignored.
     */
    override fun createPlayer(index: Int, value: Int): WDPlayerBean {
        return WDPlayerBean(index)
    }

    /**
     * Icons are refreshed right after the mode changes so they redraw for the new role.
     */
    fun setVoteState(isHost: Boolean) {
        mAdapter.setHostMode(isHost)
        mAdapter.refreshStatusIcons()
    }

    override fun onPlayerUpdate(playerBean: BroadcastersResponse?, iVoiceCallback: LivingControlListener) {
        // A null broadcaster puts the callback into loading; otherwise loading follows the mute
        // flag.
        currentPlayer = playerBean
        if (currentPlayer == null) {
            iVoiceCallback.setLoading(true)
            return
        }
        iVoiceCallback.setLoading(playerBean!!.isIs_muted)
    }

    fun updatePlayers(list: List<WdPlayerStatusResponse>, phase: Int, voteId: Int) {
        if (mAdapter.phase != phase) {
            mAdapter.phase = phase
        }
        // only phases 5 and 2 mark a speaking player
        if (phase == 5
                || phase == 2) {
            // In these phases voteId is used as the speaking seat index. In every other phase -1
            // clears it.
            mAdapter.setSpeakingIndex(voteId)
        } else {
            mAdapter.setSpeakingIndex(-1)
        }
        mAdapter.refreshStatusIcons()
        var isVoteDoneChanged = false
        for (player in list) {
            // Status entries whose broadcaster_idx is at or past itemCount are skipped.
            if (player.broadcaster_idx < mAdapter.itemCount) {
                val item = mAdapter.getItem(player.broadcaster_idx)
                item?.let {
                    // Only the current user's row updates voteDone, from the incoming status.
                    if (it.uid.equals(currentPlayer?.user?.id)
                            && this.voteDone != player.is_vote_done) {
                        this.voteDone = player.is_vote_done
                        isVoteDoneChanged = true
                    }
                }
                item?.updateStatus(player)
                // Payload 3 refreshes just the updated row.
                mAdapter.notifyItemChanged(player.broadcaster_idx, 3)
            }
        }
        if (isVoteDoneChanged) {
            for (i in 0 until mAdapter.itemCount) {
                // Payload 5 goes to every row, but only once per call and only when voteDone
                // flipped.
                mAdapter.notifyItemChanged(i, 5)
            }
        }
    }

    val roleWord: String
        get() = if (currentPlayer != null && currentPlayer!!.idx < mAdapter.itemCount) mAdapter.getItem(currentPlayer!!.idx)!!
                .role_word ?: "" else ""

    fun getSelectedIndex(): Int {
        // -1 when no current player is set.
        return if (currentPlayer != null) currentPlayer!!.idx else -1
    }

    override fun bindPlayer(t: WDPlayerBean, response: BroadcastersResponse?) {
        // Binds the broadcaster response to the seat, replacing any earlier one, including with
        // null.
        t.player = response
    }


}
