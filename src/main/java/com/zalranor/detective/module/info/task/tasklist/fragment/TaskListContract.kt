/*
 * Defines how the task list screen and its presenter talk: the view asks the presenter to load,
 * claim or complete tasks, and results come back through showTasks, onRewardClaimed and
 * refreshTasks.
 */
package com.zalranor.detective.module.info.task.tasklist.fragment

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UserTaskRewardBean
import com.zalranor.detective.model.source.response.UserTasksResponse

interface TaskListContract {
    /**每日任务
     * type 0-每日任务 1-成长任务
     */
    interface Presenter : VoidCallback {
        fun loadTasks(type: Int)
        fun claimReward(bean: UserTaskRewardBean)

        /**
         * 直接完成指定任务
         */
        fun completeTask(taskId: Int)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showTasks(userTasksResponse: UserTasksResponse)
        fun onRewardClaimed()

        /**
         * 刷新任务
         */
        fun refreshTasks()
    }
}
