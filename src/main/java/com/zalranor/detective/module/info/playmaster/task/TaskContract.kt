package com.zalranor.detective.module.info.playmaster.task

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.MasterTaskResponse

/**
 * Presenter hands itself to the view through onSuccess2 and releases its requests through
 * dispose.
 */
interface TaskContract {

    interface View2 : ResultCallback2<Presenter> {
        fun showTasks(masterTaskResponse: MasterTaskResponse)
    }

    interface Presenter : VoidCallback {
        fun loadTasks(page: Int, pageSize: Int)
    }
}
