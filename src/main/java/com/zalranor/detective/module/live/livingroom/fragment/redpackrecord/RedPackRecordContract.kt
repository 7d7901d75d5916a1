/*
 * Pairs the red-pack record view with its presenter. The presenter loads the record list and the
 * pack's detail for a room id and pack id, and the view receives each result through showRecords
 * or showDetail.
 */
package com.zalranor.detective.module.live.livingroom.fragment.redpackrecord

import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.model.source.response.RedPackEndResponse
import com.zalranor.detective.model.source.response.RedPackItemDetailResponse

interface RedPackRecordContract {

    interface View2 : ResultCallback2<Presenter> {
        fun showRecords(list: List<RedPackEndResponse>)

        fun showDetail(detailResponse: RedPackItemDetailResponse)

        /**
         * By default an error is shown as a toast of the exception's message, and a null exception
         * passes a null message.
         */
        override fun onError2(e: ApiException2?) {
            ToastUtils.showToast(e?.message)
        }
    }

    interface Presenter : VoidCallback {

        fun loadRecords(roomId: String, redPackId: String)

        fun loadDetail(roomId: String, redPackId: String)
    }

}
