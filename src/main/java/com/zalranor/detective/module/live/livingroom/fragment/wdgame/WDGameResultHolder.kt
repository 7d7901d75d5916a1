package com.zalranor.detective.module.live.livingroom.fragment.wdgame

import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.model.source.bean.signalbean.SignalWDGameResult
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.wdgameresult.GameResultData

/**
 * Adapts the signal payload to GameResultData; the winner and other lists are returned as given,
 * so later changes to them show through.
 */
class WDGameResultHolder(private val gameResult: SignalWDGameResult, private val winnerList: ArrayList<IdxUserBean>, private val otherList: ArrayList<IdxUserBean>) : GameResultData {
    override val result: Int
        get() = gameResult.result
    override val winners: ArrayList<IdxUserBean>
        get() = winnerList
    override val others: ArrayList<IdxUserBean>
        get() = otherList
    override val winTitle: String
        get() = gameResult.word_undercover
    override val normalTitle: String
        get() = gameResult.word_civilian
}
