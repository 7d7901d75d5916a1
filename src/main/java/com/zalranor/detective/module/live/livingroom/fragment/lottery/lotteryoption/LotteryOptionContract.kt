/*
 * Pairs the lottery-options view, which is told when a lottery has started, with a presenter that
 * starts one for a room using a range and an amount.
 */
package com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryoption

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface LotteryOptionContract {
    interface View2 : ResultCallback2<Presenter> {

        fun showLotteryStarted()
    }

    interface Presenter : VoidCallback {
        fun startLottery(roomId: String, lotteryRange: Int, lotteryAmount: Int)
    }
}
