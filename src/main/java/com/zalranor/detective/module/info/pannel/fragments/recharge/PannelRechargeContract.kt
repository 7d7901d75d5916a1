/*
 * Declares the two halves of the daily recharge screen. The view asks the presenter for the list,
 * reward claims and prop previews, and the presenter answers through the View2 callbacks. View2
 * gets its presenter through onSuccess2 from ResultCallback2.
 */
package com.zalranor.detective.module.info.pannel.fragments.recharge

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.response.DailyRechargeItemResponse
import com.zalranor.detective.model.source.response.DailyRechargePropResponse
import com.zalranor.detective.model.source.response.DailyRechargeResponse

interface PannelRechargeContract {
    interface Presenter : VoidCallback {
        fun loadRechargeData()

        fun receiveReward(recordId: Int, index: Int)

        /**
         * lastVisibleIndex is an item's idx value, not an adapter position.
         */
        fun findNextReward(lastVisibleIndex: Int, items: List<DailyRechargeItemResponse>)

        fun loadPropPreview(prop: DailyRechargePropResponse)
    }

    interface View2 : ResultCallback2<PannelRechargeContract.Presenter> {

        fun showRechargeData(response: DailyRechargeResponse)

        fun showNextReward(item: DailyRechargeItemResponse?, index: Int)

        fun onRewardReceived(index: Int)

        fun showPropDetail(showPropBean: ShowPropBean)
    }
}
