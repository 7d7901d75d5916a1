package com.zalranor.detective.module.info.bigvip.vipbenefit

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.VipRightsResponse

/**
 * The view receives its presenter through onSuccess2, which the presenter calls from its own
 * constructor.
 */
interface BenefitContract {

    interface Presenter : VoidCallback {
        fun loadBenefits()
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showBenefits(responseInfo: VipRightsResponse)
    }
}
