/*
 * Defines how the daily special view and its presenter talk to each other. The view asks the
 * presenter to load offers, purchase or cancel a payment, and the presenter hands loaded data and
 * purchase results back to the view.
 */
package com.zalranor.detective.module.info.pannel.fragments.dailyspecial

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.PayCancelBean
import com.zalranor.detective.model.source.response.OppopupPayRes
import com.zalranor.detective.model.source.response.PurchaserRequest
import com.zalranor.detective.model.source.response.SpecialOrderInfo
import com.zalranor.detective.model.source.response.SpecialResponse

interface SpecialContract {
    interface Presenter : VoidCallback {
        fun loadSpecial(id: String)
        /**
         * flag and orderInfo play no part in the request itself; the presenter passes them
         * unchanged to View2.showPayResult along with the response.
         */
        fun purchase(bean: PurchaserRequest, flag: Boolean, orderInfo: SpecialOrderInfo?)
        fun cancelPay(payCancelBean: PayCancelBean)

    }

    interface View2 : ResultCallback2<Presenter> {
        fun showSpecial(data: SpecialResponse)

        fun showPayResult(res: OppopupPayRes, flag: Boolean, orderInfo: SpecialOrderInfo?)
    }
}
