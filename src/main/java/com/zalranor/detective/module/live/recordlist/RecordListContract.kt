/*
 * Pairs the record list view, which receives a list of AudioRecordBean to show, with the presenter
 * that loads those records on request.
 */
package com.zalranor.detective.module.live.recordlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface RecordListContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showRecords(list: List<AudioRecordBean>)
    }

    interface Presenter : VoidCallback {
        fun loadRecords()
    }
}
