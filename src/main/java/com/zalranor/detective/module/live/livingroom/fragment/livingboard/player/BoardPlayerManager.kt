/*
 * Binds broadcaster responses to board slots through the base class and writes per-item scores and
 * answers straight onto the board adapter's items. Scores and answer states are looked up by
 * adapter position and refreshed with item changes that carry a "score" or "word" payload.
 * onPlayerUpdate keeps currentPlayer in step with the local broadcaster.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.player

import com.zalranor.detective.model.source.bean.BoardPlayerBean
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.LiveDrawScore
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse
import com.zalranor.detective.module.live.livingroom.callbacks.LivingControlListener
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.BoardAdapter

class BoardPlayerManager(
    private val myAccount: String,
    private val boardAdapter: BoardAdapter
) :
    BasePlayerManager<BoardPlayerBean, BroadcastersResponse>(myAccount, boardAdapter) {
    /**
     * The local broadcaster becomes currentPlayer. With no identity, loading is set to true;
     * otherwise it follows isIs_muted.
     */
    override fun onPlayerUpdate(identity: BroadcastersResponse?, listener: LivingControlListener) {
        currentPlayer = identity
        if (identity == null) {
            listener.setLoading(true)
        } else {
            listener.setLoading(identity.isIs_muted)
        }
    }

    override fun bindPlayer(slot: BoardPlayerBean, identity: BroadcastersResponse?) {
        slot.player = identity
    }

    override fun createPlayer(index: Int, status: Int): BoardPlayerBean = BoardPlayerBean(index)

    fun updateScores(response: LiveDrawStatusResponse) {
        val scores = response.scores
        val itemCount = boardAdapter.itemCount
        for (i in 0 until itemCount) {
            // Items without a matching score get 0, so an earlier score on that item is
            // overwritten.
            boardAdapter.getItem(i)?.score = findScoreByIndex(i, scores)
            boardAdapter.notifyItemChanged(i, "score")
        }
    }

    fun findScoreByIndex(index: Int, players: List<LiveDrawScore>?): Int {
        players?.let {
            for (score in it) {
                // Returns the first score whose broadcaster_idx matches; a null or unmatched list
                // yields 0.
                return if (score.broadcaster_idx == index) {
                    score.score
                } else continue
            }
        }
        return 0
    }

    fun resetAnswerStates() {
        val itemCount = boardAdapter.itemCount
        for (i in 0 until itemCount) {
            boardAdapter.getItem(i)?.answerState = 0
            boardAdapter.notifyItemChanged(i, "word")
        }
    }

    /**
     * isMatch is stored as answerState, the same field that resetAnswerStates sets back to 0.
     */
    fun setAnswer(broadIdx: Int, content: String, isMatch: Int) {
        if (broadIdx < boardAdapter.itemCount) {
            boardAdapter.getItem(broadIdx)?.answerWord = content
            boardAdapter.getItem(broadIdx)?.answerState = isMatch
            boardAdapter.notifyItemChanged(broadIdx, "word")
        }
    }

    fun refreshItem(position: Int) {
        boardAdapter.setScoreShown(position)
    }
}
