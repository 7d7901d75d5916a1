/*
 * Gives user-task operations by forwarding each UserTaskApi call to a UserTaskApi built by
 * RetrofitClient. It reads progress and task lists, claims rewards and auto-completes tasks, each
 * returned as the service's Observable with no extra handling.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.UserTaskApi
import com.zalranor.detective.model.source.bean.UserTaskRewardBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserTaskProgressResponse
import com.zalranor.detective.model.source.response.UserTasksResponse
import io.reactivex.Observable

/**
 * Implements UserTaskApi and passes each call to a UserTaskApi proxy, so the same interface serves
 * both roles.
 */
class TaskRemoteSource : UserTaskApi {

    /**
     * Typed explicitly as UserTaskApi and created once per instance.
     */
    private var api: UserTaskApi =
            RetrofitClient.createService(UserTaskApi::class.java)

    override fun getUserTaskProgress(): Observable<UserTaskProgressResponse> {
        return api.getUserTaskProgress()
    }

    /**
     * 获取任务列表
     */
    override fun getDailyTasks(): Observable<UserTasksResponse> {
        return api.getDailyTasks()
    }

    override fun getGrowthTasks(): Observable<UserTasksResponse> {
        // Same response type as getDailyTasks but a separate endpoint.
        return api.getGrowthTasks()
    }

    override fun postUserTaskReward(userTaskRewardBean: UserTaskRewardBean): Observable<BaseResponse> {
        // The reward bean is passed through unchanged. Success is reported only as a BaseResponse.
        return api.postUserTaskReward(userTaskRewardBean)
    }

    /**
     * 完成指定用户任务
     */
    override fun autocompleteUserTask(id: Int): Observable<BaseResponse> {
        // id is forwarded without a check, so an unknown id is left for the endpoint to reject.
        return api.autocompleteUserTask(id)
    }
}
