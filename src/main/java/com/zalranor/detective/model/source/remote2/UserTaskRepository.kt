/*
 * Gives the app its user-task calls (progress, daily and growth task lists, reward claims and
 * auto-completion) through a TaskRemoteSource held in a singleton. remoteSource is null until
 * getInstance sets it, and every method dereferences it with !!. Because the private constructor
 * leaves getInstance as the only entry point, each call reinstalls the source, so the latest
 * argument serves every holder.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.UserTaskApi
import com.zalranor.detective.model.source.bean.UserTaskRewardBean
import com.zalranor.detective.model.source.remote.TaskRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserTaskProgressResponse
import com.zalranor.detective.model.source.response.UserTasksResponse

import io.reactivex.Observable

class UserTaskRepository private constructor() : UserTaskApi {

    /**
     * Assigned only by getInstance.
     */
    private var remoteSource: TaskRemoteSource? = null

    override fun getUserTaskProgress(): Observable<UserTaskProgressResponse> {
        return remoteSource!!.getUserTaskProgress()
    }

    override fun getDailyTasks(): Observable<UserTasksResponse> {
        return remoteSource!!.getDailyTasks()
    }

    override fun getGrowthTasks(): Observable<UserTasksResponse> {
        return remoteSource!!.getGrowthTasks()
    }

    override fun postUserTaskReward(userTaskRewardBean: UserTaskRewardBean): Observable<BaseResponse> {
        return remoteSource!!.postUserTaskReward(userTaskRewardBean)
    }

    /**
     * The task id is forwarded as an Int, without checks.
     */
    override fun autocompleteUserTask(taskId: Int): Observable<BaseResponse> {
        return remoteSource!!.autocompleteUserTask(taskId)
    }

    companion object {

        private var instance: UserTaskRepository? = null

        // Lazily creates the singleton; the remote source is replaced on every call.
        fun getInstance(remoteSource: TaskRemoteSource): UserTaskRepository {
            if (instance == null) {
                synchronized(UserTaskRepository::class.java) {
                    if (null == instance) {
                        instance = UserTaskRepository()
                    }
                }
            }
            // Runs outside the lock on every call, so getInstance(a) followed by getInstance(b)
            // leaves every caller using b.
            instance?.remoteSource = remoteSource
            return instance!!
        }

    }

}
