/*
 * Pairs a view that receives its presenter through ResultCallback2 and renders ClubTaskInfoRes
 * with a presenter that loads tasks and can be disposed.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubtasks

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.ClubTaskInfoRes

interface ClubTaskContract {

    interface View2 : ResultCallback2<ClubTaskContract.Presenter> {
        fun showTaskInfo(clubTaskInfoRes: ClubTaskInfoRes)
    }

    interface Presenter : VoidCallback {
        fun loadTasks()
    }
}
