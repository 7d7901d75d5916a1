/*
 * Pairs the privilege-area presenter, which loads data and can be disposed as a VoidCallback, with
 * a view that receives that presenter through ResultCallback2 and renders a VipRightsTwoResponse.
 */
package com.zalranor.detective.module.info.bigvip.vipprefecture

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.VipRightsTwoResponse

interface BigVipPrefectureContract {

    interface Presenter : VoidCallback {
        fun loadData()
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showPrefecture(res: VipRightsTwoResponse)
    }
}
