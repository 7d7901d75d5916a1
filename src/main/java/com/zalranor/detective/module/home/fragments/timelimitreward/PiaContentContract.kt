/*
 * Defines the view and presenter pair for a time-limited reward screen. The presenter runs the
 * network requests and pushes each result back through one of the view's show or result methods.
 * TimeLimitRewardPresenter hands itself to the view by calling onSuccess2 from its constructor, so
 * the view holds the presenter before any load starts.
 */
package com.zalranor.detective.module.home.fragments.timelimitreward

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.PayCancelBean
import com.zalranor.detective.model.source.bean.TimeLimitBean
import com.zalranor.detective.model.source.response.FirstRechargeResponse
import com.zalranor.detective.model.source.response.OppopupPayRes
import com.zalranor.detective.model.source.response.PopuDetailsResponse
import com.zalranor.detective.model.source.response.ProductItem
import com.zalranor.detective.model.source.response.ProductResponse
import com.zalranor.detective.model.source.response.PurchaserRequest
import com.zalranor.detective.model.source.response.SalePackDetailResponse

interface PiaContentContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showRewards(list: List<ProductItem>)

        fun showProduct(productItem: ProductResponse.ItemsBean)

        fun showFirstRecharge(rechargeResponse: FirstRechargeResponse)

        fun showSalePack(response: SalePackDetailResponse)

        fun showPopup(response: PopuDetailsResponse)

        fun showToast(msg: String)

        /**
         * TimeLimitRewardPresenter passes 2 as the type when a first-recharge claim succeeds.
         */
        fun showResultMessage(msg: String, type: Int)

        /**
         * Receives the same popup detail object that was given to purchasePopup, so the view can
         * handle the payment in that popup's context.
         */
        fun onPayResult(res: OppopupPayRes, response: PopuDetailsResponse)
    }

    interface Presenter : VoidCallback {
        fun loadRewards(args: TimeLimitBean)

        fun claimFirstRecharge()

        fun getProductInfo(id: String)

        fun purchasePopup(data: PurchaserRequest, response: PopuDetailsResponse)

        fun cancelPayment(payCancelBean: PayCancelBean)
    }
}
