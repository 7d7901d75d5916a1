/*
 * Fetches one page of tasks, marks them through TaskLimitMapper and passes the result to the
 * view's showTasks. Constructing the presenter registers it with the view, and each subscription
 * goes into a holder that dispose() clears.
 */
package com.zalranor.detective.module.info.playmaster.task

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PlayMasterRemoteSource
import com.zalranor.detective.model.source.remote2.MasterRemoteSource
import com.zalranor.detective.model.source.response.MasterTaskResponse
import io.reactivex.disposables.Disposable

class TaskPresenter(val view: TaskContract.View2) : TaskContract.Presenter {


    private val disposables = DisposableHolder()

    private val repository: MasterRemoteSource

    /**
     * The repository is assigned before onSuccess2, so a view that loads right away finds it
     * ready.
     */
    init {
        repository = MasterRemoteSource.obtain(PlayMasterRemoteSource())
        view.onSuccess2(this)
    }


    override fun loadTasks(page: Int, pageSize: Int) {
        // Mapping comes before the scheduler composition, so showTasks already receives items with
        // finishAll and maxLevel filled in.
        repository.getMasterTasks(page, pageSize)
                .map(TaskLimitMapper)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<MasterTaskResponse>(view) {
                    // Kept so dispose() can cancel the request if the view is gone.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: MasterTaskResponse) {
                        view.showTasks(t)
                    }
                })

    }

    override fun dispose() {
        disposables.dispose()

    }
}
