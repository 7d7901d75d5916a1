package com.zalranor.detective.module.info.playmaster.adavancedcard

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.AdvancedCardInfoResponse
import com.zalranor.detective.module.info.playmaster.buylevel.PayInfo2

interface AdvancedCardContract {

    /**
     * The view receives its presenter through onSuccess2 from the base callback.
     */
    interface AdvancedCardView : ResultCallback2<AdvancedCardPresenter> {

        fun showCardInfo(cardInfo: AdvancedCardInfoResponse)

        fun showPay(payInfo: PayInfo2)
    }

    /**
     * dispose, inherited through VoidCallback, releases the presenter's subscriptions.
     */
    interface AdvancedCardPresenter : VoidCallback {
        fun purchase(payInfo: PayInfo2)

        fun loadCardInfo()
    }
}
