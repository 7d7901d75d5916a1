/*
 * Pairs a view that shows a countdown and purchase success and receives its presenter with a
 * presenter that buys roles and runs that countdown.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.purcahserole

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface PurchaseRoleContract {
    interface View2: ResultCallback2<Presenter> {
        fun updateCountDown(countDownMs: Long)
        fun showPurchaseSuccess()
    }

    interface Presenter: VoidCallback{
        fun purchaseRole(role: Int, mode: Int, roomId: String)
        fun startCountDown(countDownMs: Long)
    }
}
