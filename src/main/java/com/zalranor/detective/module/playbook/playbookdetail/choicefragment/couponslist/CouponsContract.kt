/*
 * Pairs the coupon dialog with its presenter. The presenter hands itself to the view through
 * onSuccess2, loads coupons for a playbook, order category and order type, and returns them
 * through showCoupons.
 */
package com.zalranor.detective.module.playbook.playbookdetail.choicefragment.couponslist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.PlaybookCouponsItem

interface CouponsContract {
    interface View2 : ResultCallback2<Presenter> {

        fun showCoupons(couponList: MutableList<PlaybookCouponsItem>)
    }

    interface Presenter : VoidCallback {

        fun loadCoupons(playbookId: String, orderCate: Int, orderType: Int)

    }
}
