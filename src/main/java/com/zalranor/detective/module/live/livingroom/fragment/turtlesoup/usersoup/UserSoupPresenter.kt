/*
 * Fetches pages of the user soup list from SoupRepository, moves the results to the main thread
 * and hands them to the view. refreshList and loadMore send the same request and differ only in
 * the view method that receives the items. Every subscription gets the shared DisposableHolder and
 * the view through CallbackObserver, so dispose cancels all pending requests together.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.usersoup

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.SoupRemoteSource
import com.zalranor.detective.model.source.remote2.SoupRepository
import com.zalranor.detective.model.source.response.UserSoupListRes

class UserSoupPresenter(val view: UserSoupContract.View2) : UserSoupContract.Presenter {

    /**
     * Holds every request so dispose can cancel them together.
     */
    private val disposables = DisposableHolder()

    private val repository: SoupRepository = SoupRepository.getInstance(SoupRemoteSource())

    init {
        // Registering in init means the view holds this presenter as soon as it is constructed,
        // with no separate setup call.
        view.setPresenter(this)
    }

    override fun refreshList(page: Int, pageSize: Int) {
        repository.getUserSoupList(page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserSoupListRes>(disposables, view) {
                    override fun onNext(t: UserSoupListRes) {
                        // toMutableList copies the response items into a new list that matches the
                        // view's MutableList parameter.
                        view.showRefreshData(t.items.toMutableList())
                    }
                })
    }

    override fun loadMore(page: Int, pageSize: Int) {
        repository.getUserSoupList(page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserSoupListRes>(disposables, view) {
                    override fun onNext(t: UserSoupListRes) {
                        // Same request as refreshList; only the receiving view method differs.
                        view.showLoadMoreData(t.items.toMutableList())
                    }
                })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
