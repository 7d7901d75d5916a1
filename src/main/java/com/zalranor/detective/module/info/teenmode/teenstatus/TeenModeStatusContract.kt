/*
 * Defines the status screen's two sides. The presenter loads the user's profile, and the view gets
 * the presenter through onSuccess2 and each loaded profile through onUserInfoLoaded.
 */
package com.zalranor.detective.module.info.teenmode.teenstatus

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

interface TeenModeStatusContract {
    interface Presenter : VoidCallback {
        /**
         * 请求用户数据
         */
        fun loadUserInfo()

    }

    interface View2 : ResultCallback2<Presenter> {
        fun onUserInfoLoaded(detailInfoBean: UserDetailInfoResponse)
    }
}
