/*
 * Loads offline playbook pages and sends status changes through OfflineRemoteSource. Each request
 * is moved onto the main thread with RxSchedulers.ioToMainThread before its result reaches the
 * view. Each method subscribes a BaseObserver that is bound to the view. On success it calls one
 * view method: showPlaybooks for the first page, showMorePlaybooks for later pages, and
 * updateItemStatus with status 1 or 2 after a mark. The status numbers match the values that
 * OfflinePlaybookAdapter renders and PlaybookChildClickListener reads.
 */
package com.zalranor.detective.module.playbook.offline.offlinelist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.OfflineStoreRemoteSource
import com.zalranor.detective.model.source.remote2.OfflineRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.OfflinePlaybookListResponse
import io.reactivex.disposables.Disposable

/**
 * Creating an instance registers it with the view. Every subscription is collected so that
 * dispose can dispose them all together.
 */
class OfflineListPresenter(val view: OfflineListContract.View2) : OfflineListContract.Presenter {
    private val repository = OfflineRemoteSource.getInstance(OfflineStoreRemoteSource())
    private val disposables = DisposableHolder()

    init {
        // Property initializers above run before this block, so repository and disposables are
        // ready by the time the view can call back into the presenter.
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }
    override fun loadFirstPage(page: Int, pageSize: Int) {
        // The page index is passed through as given. The activity always sends 0 here.
        repository.getPlaybookList(page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<OfflinePlaybookListResponse>(view) {
                    override fun onNext(t: OfflinePlaybookListResponse) {
                        // The first page replaces the list shown in the view.
                        view.showPlaybooks(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The subscription is tracked here as well as in BaseObserver, so
                        // dispose can cancel it.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun loadNextPage(nextPage: Int, pageSize: Int) {
        // The activity passes its currentPage, which already points one past the last page shown.
        repository.getPlaybookList(nextPage, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<OfflinePlaybookListResponse>(view) {
                    override fun onNext(t: OfflinePlaybookListResponse) {
                        // Later pages are appended, and the view decides whether to advance its
                        // page index.
                        view.showMorePlaybooks(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun markWanted(playbookId: String) {
        repository.markPlaybookWant(playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(t: BaseResponse) {
                        // Status 1 shows as wanted. It also makes the next status tap call
                        // markPlayed. The id comes from the call rather than from the response.
                        view.updateItemStatus(playbookId, 1)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun markPlayed(playbookId: String) {
        repository.markPlaybookPlayed(playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(t: BaseResponse) {
                        // Status 2 shows as played. PlaybookChildClickListener ignores taps at
                        // this status, so it is final.
                        view.updateItemStatus(playbookId, 2)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }
}
