/*
 * Pairs a view that renders daily recharge data and marks a claimed reward by list position with a
 * presenter that fetches that data, claims rewards by id and can be disposed.
 */
package com.zalranor.detective.module.info.rechargesign

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.DailyRechargeResponse

interface RechargeSignContract {

    interface RechargeSignView : ResultCallback2<RechargeSignPresenter> {
        fun showDailyRecharge(response: DailyRechargeResponse)
        fun showRewardClaimed(position: Int)
    }

    interface RechargeSignPresenter : VoidCallback {
        fun fetchDailyRecharge()
        fun claimReward(rewardId: Int, position: Int)
    }
}
