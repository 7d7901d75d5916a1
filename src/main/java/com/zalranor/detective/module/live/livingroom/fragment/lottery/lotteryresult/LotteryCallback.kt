/*
 * Host side of the result fragment: it supplies the lottery data, receives the animation length
 * with summary text, and receives a tapped winner.
 */
package com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult

import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean
import com.zalranor.detective.model.source.response.LiveUserResponse

interface LotteryCallback {
    fun onLuckyUserClick(winner: LiveUserResponse)
    fun onLotteryResult(duration: Int, tips: String)
    fun getLotteryBean(): SignalLotteryBean?
}
