/*
 * Fills one PlayerSlot position on the board, identified by mIndex. The slot counts as occupied
 * only while player is set, and uid is read through that player's user. Clearing player therefore
 * makes hasPlayers false and uid null together, while score, answerState and answerWord keep their
 * values.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.PlayerSlot

class BoardPlayerBean(val mIndex: Int) : PlayerSlot {

    var player: BroadcastersResponse? = null
    var score: Int = 0
    var answerState: Int = 0
    var answerWord = ""

    override fun hasPlayers(): Boolean = player != null

    override val index: Int get() {
        return mIndex
    }

    override val uid: String? get() {
        return player?.user?.id
    }

    companion object {
        const val WORD = "word"
        const val SCORE = "score"
    }

}
