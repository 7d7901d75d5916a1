/*
 * Fetches gift records from the user data source and hands them to the view. isSend picks the sent
 * or received endpoint. loadRecords and loadMoreRecords build the same request and differ only in
 * the view callback they call: showRecords or appendRecords. Every subscription is added to one
 * DisposableHolder, so dispose cancels them all together. The constructor registers itself with
 * the view at once, so creating the presenter is enough to connect it.
 */
package com.zalranor.detective.module.info.userinfo.present.giftrecord.recordlist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.GiftRecordsResponse
import io.reactivex.disposables.Disposable

/**
 *
个人界面列表的presnter
 */
class RecordListPresenter(val view: RecordListContract.View2) : RecordListContract.Presenter {
    private val disposableManager = DisposableHolder()
    /**
     * The repository is obtained from UserDataSource.getInstance, wrapping a new
     * UserRemoteDataSource.
     */
    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())

    /**
     * Hands itself to the view before any load call, so the view's presenter field is set as soon
     * as construction ends.
     */
    init {
        view.onSuccess2(this)
    }

    override fun loadRecords(isSend: Boolean, page: Int, limit: Int) {
        // The flag picks the endpoint; page and limit are forwarded unchanged.
        val request = if (isSend) {
            userRepository.getSentGifts(page, limit)
        } else {
            userRepository.getReceivedGifts(page, limit)
        }
        request.compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<GiftRecordsResponse>(view) {
                    override fun onNext(t: GiftRecordsResponse) {
                        // Passes the response to the view, which replaces its rows.
                        view.showRecords(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        // Every subscription is kept so dispose can cancel outstanding
                        // requests together.
                        disposableManager.addDisposable(d)
                    }
                })
    }

    override fun loadMoreRecords(isSend: Boolean, page: Int, limit: Int) {
        val request = if (isSend) {
            userRepository.getSentGifts(page, limit)
        } else {
            userRepository.getReceivedGifts(page, limit)
        }
        request.compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<GiftRecordsResponse>(view) {
                    override fun onNext(t: GiftRecordsResponse) {
                        // Passes the response to the view, which appends the rows and advances its
                        // page counter.
                        view.appendRecords(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposableManager.addDisposable(d)
                    }
                })
    }

    /**
     * Cancels every subscription collected by either load method.
     */
    override fun dispose() {
        disposableManager.dispose()
    }
}
