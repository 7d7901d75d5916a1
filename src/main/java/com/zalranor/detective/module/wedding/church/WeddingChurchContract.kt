/*
 * Pairs the church screen with its presenter. The view shows church info either as the list or as
 * a propose redirect, and the presenter offers the two requests that feed them.
 */
package com.zalranor.detective.module.wedding.church

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.WedChurchInfoRes

interface WeddingChurchContract {

    interface View2 : ResultCallback2<Presenter> {

        fun showWeddingInfo(info: WedChurchInfoRes)

        fun showProposeInfo(info: WedChurchInfoRes)
    }

    interface Presenter : VoidCallback {

        fun refresh()

        fun propose()
    }
}
