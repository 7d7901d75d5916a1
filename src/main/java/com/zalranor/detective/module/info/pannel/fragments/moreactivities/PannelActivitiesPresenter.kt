/*
 * Fetches pages of panel activities for the view, using one method for the first page and one for
 * further pages. Both send the same getPanelMore request with the page and pageSize they are
 * given. They differ only in the view callback they call: showActivities to replace the list, or
 * showMoreActivities to append to it. Every subscription is kept in one DisposableHolder until
 * dispose.
 */
package com.zalranor.detective.module.info.pannel.fragments.moreactivities

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PannelRemoteSourceImp
import com.zalranor.detective.model.source.remote2.PannelRemoteSource
import com.zalranor.detective.model.source.response.PannelActivitiesResponse
import io.reactivex.disposables.Disposable

class PannelActivitiesPresenter(val view: PannelActivitiesContract.View2) :
    PannelActivitiesContract.Presenter {

    private val disposables = DisposableHolder()
    private val repository: PannelRemoteSource =
        PannelRemoteSource.obtain(PannelRemoteSourceImp())

    init {
        // Registering in the constructor lets the fragment create this presenter without keeping
        // the returned instance.
        view.setPresenter(this)
    }

    override fun dispose() {
        disposables.disposeOrClear(false)
    }

    override fun loadActivities(page: Int, pageSize: Int) {
        repository.getPanelMore(page, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<PannelActivitiesResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Collected so dispose can cancel it on teardown.
                    disposables.addDisposable(d)
                }

                override fun onNext(t: PannelActivitiesResponse) {
                    view.showActivities(t)
                }
            })
    }

    override fun loadMoreActivities(page: Int, pageSize: Int) {
        // The page number is used exactly as given. The fragment passes page + 1, so a caller that
        // repeats a number gets the same page again.
        repository.getPanelMore(page, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<PannelActivitiesResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: PannelActivitiesResponse) {
                    view.showMoreActivities(t)
                }
            })
    }

}
