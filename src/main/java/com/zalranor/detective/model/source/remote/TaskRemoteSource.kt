package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitHelper
import com.zalranor.detective.model.source.api.TaskSource
import com.zalranor.detective.model.source.bean.UserTaskRewardBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserTaskProgressResponse
import com.zalranor.detective.model.source.response.UserTasksResponse
import io.d.i_2

/**
 * Implements TaskSource and passes each call to a TaskSource proxy, so the same interface serves
 * both roles.
 */
class TaskRemoteSource : TaskSource {

    private var api: TaskSource =
            RetrofitHelper.createApi(TaskSource::class.java)

    override fun getUserTaskProgress(): i_2<UserTaskProgressResponse> {
        return api.getUserTaskProgress()
    }

    /**
     * 获取任务列表
     */
    override fun getDailyTasks(): i_2<UserTasksResponse> {
        return api.getDailyTasks()
    }

    override fun getGrowthTasks(): i_2<UserTasksResponse> {
        return api.getGrowthTasks()
    }

    override fun postUserTaskReward(userTaskRewardBean: UserTaskRewardBean): i_2<BaseResponse> {
        return api.postUserTaskReward(userTaskRewardBean)
    }

    /**
     * 完成指定用户任务
     */
    override fun autocompleteUserTask(id: Int): i_2<BaseResponse> {
        // The id is passed unchecked, so any rejection of an unknown or finished task comes from
        // the server.
        return api.autocompleteUserTask(id)
    }
}
