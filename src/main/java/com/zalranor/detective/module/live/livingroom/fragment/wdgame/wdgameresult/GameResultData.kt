/*
 * Supplies the result dialog with an outcome code, the winning players, the other players, and the
 * titles for the two player sections.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.wdgameresult

import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean

interface GameResultData {
    fun getResult(): Int

    fun getWinners(): ArrayList<IdxUserBean>

    fun getOthers(): ArrayList<IdxUserBean>

    fun getWinTitle(): String

    fun getNormalTitle(): String

}
