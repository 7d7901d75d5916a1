/*
 * Fetches the user's info and task progress from repositories and hands each result to the view.
 * Constructing it immediately passes it to the view through onSuccess2, and the view can then call
 * the load methods. Each request runs through the IO-to-main-thread scheduler transformer, and its
 * subscription goes into one holder that dispose clears.
 */
package com.zalranor.detective.module.info.task.tasklist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.TaskRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteSource
import com.zalranor.detective.model.source.remote2.UserRepository
import com.zalranor.detective.model.source.remote2.UserTaskRepository
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserTaskProgressResponse
import io.reactivex.disposables.Disposable

class TaskListPresenter(private val view: TaskListContract.View2) : TaskListContract.Presenter {

    /**
     * Kotlin runs initializers in declaration order, so this call happens before disposables and
     * both repositories exist. The view must therefore only store the presenter inside onSuccess2,
     * not call a load method there.
     */
    init {
        view.onSuccess2(this)
    }

    private val disposables = DisposableHolder()
    private val taskRepository = UserTaskRepository
            .getInstance(TaskRemoteSource())
    private val userRepository: UserRepository = UserRepository
            .getInstance(UserRemoteSource())

    override fun loadUserInfo() {
        userRepository.myInfo
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserDetailInfoResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Keeping the subscription lets dispose cancel an in-flight request, so no
                        // result reaches the view after that.
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: UserDetailInfoResponse) {
                        view.showUserInfo(response)
                    }

                })
    }

    override fun loadTaskProgress() {
        taskRepository.getUserTaskProgress()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserTaskProgressResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // Unlike loadUserInfo, this request uses BaseObserver's two-argument
                        // onSubscribe with false.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: UserTaskProgressResponse) {
                        view.showTaskProgress(response)
                    }
                })
    }

    override fun dispose() {
        // Cancels every request subscribed so far.
        disposables.dispose()
    }

}
