/*
 * Defines both sides of the diamond card screen. The presenter loads the card detail, starts a
 * purchase and activates the card, and the view receives each result through its matching show
 * method.
 */
package com.zalranor.detective.module.info.pannel.fragments.diamondcard

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DiamondCardDetailResponse

interface DiamondCardContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showDetail(response: DiamondCardDetailResponse)

        /**
         * Receives the productId and price the caller passed to purchase, not fields read from the
         * server reply.
         */
        fun showPurchaseResult(productId: String, price: String)

        fun showActivateResult(response: BaseResponse)
    }

    /**
     * dispose, inherited from VoidCallback, is where the presenter releases its pending
     * requests.
     */
    interface Presenter : VoidCallback {
        fun loadDetail()

        fun purchase(productId: String, price: String)

        fun activateCard()
    }
}
