/*
 * Pairs the purchase presenter with its view. The view receives the presenter through
 * ResultCallback2's onSuccess2 and calls the load methods. Results come back through showBalance
 * and showPropPreview, and dispose from VoidCallback ends pending work.
 */
package com.zalranor.detective.module.game.product.prop.proppurchase

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.PropPreviewResponse
import com.zalranor.detective.model.source.response.SalePackResponse

/**
 * 购买界面相关固定Contract
 */

interface PropPurchaseContract {

    interface PropPurchasePresenter : VoidCallback {
        fun loadBalance(type: Int)

        /**
         * level may be null; the preview result passes type and level back unchanged.
         */
        fun loadPropPreview(propId: String, type: String,level: Int?)

        fun loadPackPreview(products: List<SalePackResponse.ItemResponse.ProductsBean>)
    }

    interface PropPurchaseView : ResultCallback2<PropPurchasePresenter> {
        fun showBalance(number: Int, bigVip: Boolean)

        fun showPropPreview(it: PropPreviewResponse, type: String,level: Int?)
    }
}
