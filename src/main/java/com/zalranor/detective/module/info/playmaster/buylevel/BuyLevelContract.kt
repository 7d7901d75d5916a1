/*
 * Defines the two sides of the level-purchase dialog. The Presenter loads level data, computes the
 * rewards for a chosen package and starts payment, while View2 renders the results and receives
 * its presenter through ResultCallback2.
 */
package com.zalranor.detective.module.info.playmaster.buylevel

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.model.source.response.MasterRewardItem

interface BuyLevelContract {
    interface Presenter : VoidCallback {
        fun loadData()
        fun purchase(payInfo: PayInfo2)
        fun purchaseLevel(info: PurchaseRequest, advanced: Boolean, rewards: List<MasterRewardItem>, ticket: MasterRewardInfo)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showPayDialog(payInfo: PayInfo2)
        fun showRewards(rewards: MutableList<MasterRewardInfo>,refreshedPayInfo:PayInfo2)
        fun showLevelInfo(levelInfo: LevelInfo)
    }
}
