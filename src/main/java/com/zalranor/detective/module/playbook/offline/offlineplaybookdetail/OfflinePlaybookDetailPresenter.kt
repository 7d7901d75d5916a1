/*
 * Sends the detail and favorite requests for a playbook and passes each result to the view.
 * Creating an instance is enough to wire it up, because the constructor hands itself to the view
 * through onSuccess2. Each request is moved to the io scheduler with results on the main thread,
 * and its Disposable is stored in netHelper as soon as it subscribes. One dispose call can then
 * cancel every request still running. A successful detail load calls showPlaybookDetail, and each
 * favorite call reports back through onItemAction with its own action code.
 */
package com.zalranor.detective.module.playbook.offline.offlineplaybookdetail

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.OfflineStoreRemoteSource
import com.zalranor.detective.model.source.remote2.OfflineRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.OfflinePlaybookDetailResponse
import io.reactivex.disposables.Disposable

class OfflinePlaybookDetailPresenter(val view: OfflinePlaybookDetailContract.View2) : OfflinePlaybookDetailContract.Presenter {
    private val netHelper = DisposableHolder()
    /**
     * All three requests go through this one remote source, built by OfflineRemoteSource.obtain
     * around an OfflineStoreRemoteSource.
     */
    private val repository = OfflineRemoteSource.obtain(OfflineStoreRemoteSource())

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        netHelper.dispose()
    }

    override fun loadDetail(playbookId: String) {
        // Work runs on the io scheduler and results come back on the main thread; each
        // subscription goes into netHelper so dispose can cancel it.
        repository.getOfflinePlaybookDetail(playbookId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onSubscribe(disposable: Disposable) {
                        // Uses the one-argument super call, while the two favorite actions pass
                        // false as an extra argument.
                        super.onSubscribe(disposable)
                        netHelper.addDisposable(disposable)
                    }

                    override fun onNext(response: Any) {
                        // The observer is typed Any, so the cast throws if the stream emits a
                        // different type.
                        showDetail(response as OfflinePlaybookDetailResponse)
                    }

                    fun showDetail(detailResponse: OfflinePlaybookDetailResponse) {
                        view.showPlaybookDetail(detailResponse)
                    }
                })
    }

    override fun addToFavorites(playbookId: String) {
        // addToFavorites sends the markPlaybookWant request.
        repository.markPlaybookWant(playbookId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        netHelper.addDisposable(disposable)
                    }

                    override fun onNext(response: Any) {
                        handleResult(response as BaseResponse)
                    }

                    fun handleResult(baseResponse: BaseResponse) {
                        // The playbookId captured from the outer call is echoed back with action
                        // 1; the response body is not read.
                        view.onItemAction(playbookId, 1)
                    }
                })
    }

    override fun removeFromFavorites(playbookId: String) {
        // removeFromFavorites sends the markPlaybookPlayed request and reports action 2 on
        // success.
        repository.markPlaybookPlayed(playbookId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        netHelper.addDisposable(disposable)
                    }

                    override fun onNext(response: Any) {
                        handleResult(response as BaseResponse)
                    }

                    fun handleResult(baseResponse: BaseResponse) {
                        view.onItemAction(playbookId, 2)
                    }

                })
    }

}
