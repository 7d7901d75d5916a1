/*
 * Callback contract for game events, with no behaviour of its own. Status, death, game-result and
 * vote-result payloads each arrive with an integer stage, and a stage change alone comes with only
 * that integer.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener

import com.zalranor.detective.model.source.bean.signalbean.SignalWolfDeadResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfGameResultResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfVoteResultResponse
import com.zalranor.detective.model.source.bean.signalbean.WolfIdxBean
import com.zalranor.detective.model.source.response.WolfStatusResponse

interface WolfGameEventListener {
    fun onWolfStatus(response: WolfStatusResponse, stage: Int)
    /**
     * Selection and deselection pass only the WolfIdxBean, with no stage argument, unlike the
     * other payload callbacks.
     */
    fun onWolfSelected(wolf: WolfIdxBean)
    fun onWolfDeselected(wolf: WolfIdxBean)
    fun onPlayerDead(response: SignalWolfDeadResponse, stage: Int)
    fun onGameResult(response: SignalWolfGameResultResponse, stage: Int)
    fun onVoteResult(response: SignalWolfVoteResultResponse, stage: Int)
    fun onStageChanged(stage: Int)
}
