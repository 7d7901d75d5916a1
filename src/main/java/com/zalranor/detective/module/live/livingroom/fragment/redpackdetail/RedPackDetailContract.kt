/*
 * Defines the two sides of the red pack detail screen: the presenter loads a pack's detail, opens
 * (grabs) it and exposes the holder its subscriptions go into. The view renders the detail and is
 * told when a grab finished or the detail must be fetched again.
 */
package com.zalranor.detective.module.live.livingroom.fragment.redpackdetail

import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.RedPackItemDetailResponse

interface RedPackDetailContract {


    interface RedPackDetailPresenter : VoidCallback {
        fun loadDetail(roomId: String, redPackId: String)
        fun getDisposableHolder(): DisposableHolder?
        fun grabRedPack(roomId: String, redPackId: String)
    }


    interface RedPackDetailView : ResultCallback2<RedPackDetailPresenter> {
        fun showDetail(response: RedPackItemDetailResponse)
        fun onRedPackGrabbed()
        fun reloadDetail()
        /**
         * The default error handling only toasts the message; a null error passes a null message
         * to ToastUtils.
         */
        override fun onError2(error: ErrorHandler.ApiException2?) {
            ToastUtils.showToast(error?.message)
        }
    }
}
