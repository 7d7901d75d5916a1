/*
 * Fetches and changes player tasks through UserTaskRepository on behalf of a
 * TaskListContract.View2. Building it registers it with the view through onSuccess2. loadTasks
 * feeds showTasks, while claimReward and completeTask both lead to a reload through the view.
 * Every subscription goes into one DisposableHolder, which dispose clears.
 */
package com.zalranor.detective.module.info.task.tasklist.fragment

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.UserTaskRewardBean
import com.zalranor.detective.model.source.remote.TaskRemoteSource
import com.zalranor.detective.model.source.remote2.UserTaskRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserTasksResponse
import io.reactivex.disposables.Disposable

class TaskListPresenter(private val view: TaskListContract.View2) : TaskListContract.Presenter {

    private val repository = UserTaskRepository.getInstance(TaskRemoteSource())

    private val netHelper = DisposableHolder()

    override fun loadTasks(type: Int) {
        // Only 1 selects growth tasks; any other value loads daily ones.
        val observable = if (type == 1) {
            repository.getGrowthTasks()  //成长任务
        } else {
            repository.getDailyTasks()  //日常任务
        }
        // Results arrive on the main thread; each subscription is kept in netHelper so dispose
        // can cancel it after the view is gone.
        observable.compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<UserTasksResponse>(view) {
            override fun onNext(response: UserTasksResponse) {
                view.showTasks(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                netHelper.addDisposable(d)
            }
        })
    }

    /**
     * Runs after repository and netHelper are set, since they are declared above it, and gives
     * this presenter to the view.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * Cancels every request from loadTasks, claimReward and completeTask that is still in flight.
     */
    override fun dispose() {
        netHelper.dispose()
    }

    override fun claimReward(bean: UserTaskRewardBean) {
        // On success the view shows a toast, tells its listener and reloads the list.
        repository.postUserTaskReward(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onNext(t: BaseResponse) {
                view.onRewardClaimed()
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                netHelper.addDisposable(d)
            }
        })
    }

    /**
     * 完成任务后刷新任务
     */
    override fun completeTask(taskId: Int) {
        // On success the view reloads, which calls loadTasks again with the view's current type.
        repository.autocompleteUserTask(taskId).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onNext(t: BaseResponse) {
                view.refreshTasks()
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                netHelper.addDisposable(d)
            }
        })
    }
}
