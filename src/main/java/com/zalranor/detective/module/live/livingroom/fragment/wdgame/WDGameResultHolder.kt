/*
 * Adapts a game result signal and two prepared player lists to GameResultData. The outcome code
 * and both words are read from the signal, and the winner and other lists are returned as the same
 * instances the caller passed in, so later changes to them show through.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame

import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.model.source.bean.signalbean.SignalWDGameResult
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.wdgameresult.GameResultData

class WDGameResultHolder(private val gameResult: SignalWDGameResult, private val winnerList: ArrayList<IdxUserBean>, private val otherList: ArrayList<IdxUserBean>) : GameResultData {
    override fun getResult(): Int = gameResult.result

    override fun getWinners(): ArrayList<IdxUserBean> = winnerList

    override fun getOthers(): ArrayList<IdxUserBean> = otherList

    /**
     * Always the undercover word; getNormalTitle always returns the civilian word, whichever side
     * won.
     */
    override fun getWinTitle(): String = gameResult.word_undercover

    override fun getNormalTitle(): String = gameResult.word_civilian
}
