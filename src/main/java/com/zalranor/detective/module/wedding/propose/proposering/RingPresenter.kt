/*
 * Both load methods make the same repository call and differ only in which view callback receives
 * the result. showRings replaces the list, while showMoreRings appends to it. page and pageSize
 * pass straight through, so the presenter keeps no paging state of its own, and the dialog owns
 * the counter. Results arrive on the main thread, and every subscription joins netHelper.
 */
package com.zalranor.detective.module.wedding.propose.proposering

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.UserRingRes

/**
 * Loads the user's rings page by page; all requests are held so dispose can cancel them.
 */
class RingPresenter(val view: RingContract.View2) : RingContract.Presenter {

    override fun dispose() {
        netHelper.dispose()
    }

    private val netHelper: DisposableHolder = DisposableHolder()
    private val repository = WeddingRepositoryImpl.getInstance(WeddingRemoteSource())

    init {
        // The presenter hands itself to the view during construction, before any load request.
        view.onSuccess2(this)
    }

    /**
     * Sends the page to showMoreRings, which appends it and advances the dialog's counter.
     */
    override fun loadMoreRings(page: Int, pageSize: Int) {
        repository.getUserRings(page, pageSize).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserRingRes>(netHelper, view) {
                    override fun onNext(t: UserRingRes) {
                        view.showMoreRings(t)
                    }
                })
    }

    /**
     * Sends the page to showRings, which replaces the list or shows the empty state.
     */
    override fun loadRings(page: Int, pageSize: Int) {
        repository.getUserRings(page, pageSize).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserRingRes>(netHelper, view) {
                    override fun onNext(t: UserRingRes) {
                        view.showRings(t)
                    }
                })
    }
}
