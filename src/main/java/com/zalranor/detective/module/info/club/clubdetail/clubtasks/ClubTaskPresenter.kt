/*
 * Loads club task info for a ClubTaskContract view. The constructor immediately passes itself to
 * view.onSuccess2, so the view holds its presenter as soon as the presenter is built. loadTasks
 * subscribes through RxSchedulers.ioToMainThread and forwards each response to showTaskInfo. The
 * observer is given disposables, which dispose releases.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubtasks

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource
import com.zalranor.detective.model.source.reposity.ClubRepository
import com.zalranor.detective.model.source.response.ClubTaskInfoRes

class ClubTaskPresenter(val view: ClubTaskContract.View2) :
    ClubTaskContract.Presenter {

    val disposables = DisposableHolder()

    private val clubRepository by lazy { ClubRepository.getInstance(ClubRemoteDataSource()) }

    init {
        view.onSuccess2(this)
    }

    override fun loadTasks() {
        clubRepository.getClubTasks().compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<ClubTaskInfoRes>(disposables, view) {
                override fun onNext(t: ClubTaskInfoRes) {
                    view.showTaskInfo(t)
                }
            })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
