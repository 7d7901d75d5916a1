/*
 * Pairs the task-list view and presenter: the view receives its presenter through onSuccess2 and
 * renders user info and progress, while the presenter's load methods produce those results and can
 * be disposed.
 */
package com.zalranor.detective.module.info.task.tasklist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserTaskProgressResponse

interface TaskListContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showUserInfo(response: UserDetailInfoResponse)
        fun showTaskProgress(userTaskProgressResponse: UserTaskProgressResponse)
    }

    interface Presenter : VoidCallback {
        fun loadUserInfo()
        fun loadTaskProgress()
    }
}
