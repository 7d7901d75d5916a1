/*
 * Loads pages of the soup list from the soup repository and passes each response to the view.
 * loadSoupList and loadMoreSoupList send the same request and differ only in which view callback
 * receives the response. The view can therefore tell a first page from a further page by which
 * method is called. Both observers are built with the shared holder and the view.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.souplist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.SoupRemoteSource
import com.zalranor.detective.model.source.remote2.SoupRepository
import com.zalranor.detective.model.source.response.SoupListRes

/**
 * Registers itself with the view on construction. Both load methods share one disposable holder,
 * so dispose cancels whichever requests are still pending.
 */
class SoupListPresenter(val view: SoupListContract.View2) : SoupListContract.Presenter {
    private val disposables: DisposableHolder = DisposableHolder()
    /**
     * Obtained through SoupRepository.getInstance, given a SoupRemoteSource created for this
     * presenter.
     */
    private val repository: SoupRepository = SoupRepository.getInstance(SoupRemoteSource())

    init {
        view.setPresenter(this)
    }

    /**
     * tags may be null. The tags, offset and pageSize values are passed to the repository
     * unchanged, and the response goes to showSoupList.
     */
    override fun loadSoupList(tags: String?, offset: Int, pageSize: Int) {
        repository.getSoupList(tags, offset, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<SoupListRes>(disposables, view) {
                    override fun onSuccess(t: SoupListRes) {
                        view.showSoupList(t)
                    }
                })
    }

    /**
     * Sends the same request as loadSoupList, but the response goes to showMoreSoupList instead.
     */
    override fun loadMoreSoupList(tags: String?, offset: Int, pageSize: Int) {
        repository.getSoupList(tags, offset, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<SoupListRes>(disposables, view) {
                    override fun onSuccess(t: SoupListRes) {
                        view.showMoreSoupList(t)
                    }
                })
    }

    /**
     * Both load methods pass this holder to their observers, so one call here covers requests from
     * both.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
