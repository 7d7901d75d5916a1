/*
 * Loads pages of the club behavior log from the repository on an IO thread and hands them to the
 * view on the main thread. Both requests register their subscriptions in one DisposableHolder, so
 * dispose cancels every pending request. The two requests differ only in which view method
 * receives the result. Failures go to CallbackObserver, which is given the view.
 */
package com.zalranor.detective.module.info.club.clubdynamic

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource
import com.zalranor.detective.model.source.repository.ClubRepository
import com.zalranor.detective.model.source.response.ClubLogRes

class ClubDynamicPresenter(private val view: ClubDynamicContract.View2) : ClubDynamicContract.Presenter {
    /**
     * Each presenter passes a new remote data source to the repository's getInstance.
     */
    private val repository: ClubRepository = ClubRepository.getInstance(ClubRemoteDataSource())
    private val disposables = DisposableHolder()

    init {
        // The view's presenter field is set before the constructor returns. The activity then
        // assigns the same instance again.
        view.setPresenter(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun requestFirstPage(num: Int, size: Int) {
        val subscriber = object : CallbackObserver<ClubLogRes>(disposables, view) {
            override fun onNext(t: ClubLogRes) {
                this@ClubDynamicPresenter.view.showFirstPage(t)
            }
        }
        repository.getClubBehaviorLog(num, size)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(subscriber)
    }

    override fun requestNextPage(num: Int, size: Int) {
        val subscriber = object : CallbackObserver<ClubLogRes>(disposables, view) {
            override fun onNext(t: ClubLogRes) {
                this@ClubDynamicPresenter.view.showMoreData(t)
            }
        }
        repository.getClubBehaviorLog(num, size)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(subscriber)
    }

}
