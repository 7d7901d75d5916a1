/*
 * Defines the two sides of the gold screen: the view receives its presenter and errors through
 * ResultCallback2 and displays user info, props and purchase results, while the presenter loads
 * the data and sends purchases.
 */
package com.zalranor.detective.module.game.product.walet.gold

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PropListResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

interface GoldContract {

    /**
     * onSuccess2 from ResultCallback2 is how the presenter registers itself with the view.
     */
    interface GoldView : ResultCallback2<Presenter> {

        fun showUserInfo(userDetailInfoResponse: UserDetailInfoResponse)

        fun showProps(propListResponse: PropListResponse)

        fun showConvertSuccess(response: BaseResponse)

    }


    /**
     * dispose, inherited from VoidCallback, is used by the presenter to dispose its pending
     * requests.
     */
    interface Presenter : VoidCallback {

        fun loadUserInfo()

        fun loadProps()

        fun purchaseProp(propPurchaseBean: PropPurchaseBean)

    }

}
