/*
 * Declares the Retrofit endpoints for user tasks: reading overall progress, listing growth and
 * daily tasks (both return UserTasksResponse), marking a task complete and claiming its reward.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.bean.UserTaskRewardBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserTaskProgressResponse
import com.zalranor.detective.model.source.response.UserTasksResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * autocompleteUserTask sends the task id as a query parameter on a POST with no body.
 * postUserTaskReward is the only call here that adds the static header auth-sign with the value 1.
 */
interface UserTaskApi {

    /**
     * 获取任务完成进度
     */
    @GET("/usertask/progress")
    fun getUserTaskProgress(): Observable<UserTaskProgressResponse>

    /**
     * 获取成长任务列表
     */
    @GET("/usertask/list/growth")
    fun getGrowthTasks(): Observable<UserTasksResponse>

    /**
     * 获取每日任务列表
     */
    @GET("/usertask/list/daily")
    fun getDailyTasks(): Observable<UserTasksResponse>

    /**
     * 标记任务完成
     */
    @POST("/usertask/autocomplete")
    fun autocompleteUserTask(@Query("id") taskId: Int): Observable<BaseResponse>

    /**
     * 任务奖励发放
     */
    @POST("/usertask/reward")
    @Headers("auth-sign:1")
    fun postUserTaskReward(@Body body: UserTaskRewardBean): Observable<BaseResponse>
}
