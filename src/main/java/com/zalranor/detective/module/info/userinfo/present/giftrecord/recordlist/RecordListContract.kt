/*
 * Pairs the gift record presenter with its view. loadRecords leads to showRecords, which replaces
 * the list. loadMoreRecords leads to appendRecords, which adds to it. The view receives its
 * presenter through onSuccess2.
 */
package com.zalranor.detective.module.info.userinfo.present.giftrecord.recordlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.GiftRecordsResponse

/**
 *
 个人界面列表的contract
 */
interface RecordListContract {
    // true代表发出的礼物列表, false代表收到的
    interface Presenter : VoidCallback {
        /**
         * page and pageSize go unchanged to the presenter's request.
         */
        fun loadRecords(isSend: Boolean, page: Int, pageSize: Int)
        fun loadMoreRecords(isSend: Boolean, page: Int, pageSize: Int)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showRecords(items: GiftRecordsResponse)
        fun appendRecords(items: GiftRecordsResponse)
    }
}
