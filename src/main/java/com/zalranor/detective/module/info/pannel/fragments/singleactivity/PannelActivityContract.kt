/*
 * Declares the view and presenter pair for one panel activity card: the presenter fetches the info
 * by id and can be disposed as a VoidCallback, while the view holds its presenter and receives the
 * loaded info.
 */
package com.zalranor.detective.module.info.pannel.fragments.singleactivity

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.PannelActivityInfoResponse

interface PannelActivityContract {
    interface Presenter : VoidCallback {
        /**
         * 请求活动信息
         */
        fun requestActivityInfo(activity: String)
    }

    interface View2 : ResultCallback2<Presenter> {
        /**
         * @param   activityInfo 活动信息
         */
        fun showActivityInfo(activityInfo: PannelActivityInfoResponse)
    }
}
