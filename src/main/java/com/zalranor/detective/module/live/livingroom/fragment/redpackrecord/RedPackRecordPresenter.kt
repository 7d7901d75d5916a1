/*
 * Runs the two red-pack queries for a view. Each query loads from the live-room data source, is
 * composed with RxSchedulers.ioToMainThread, and hands its result to the view. Every subscription
 * is stored in one holder, so dispose cancels whatever is still pending.
 */
package com.zalranor.detective.module.live.livingroom.fragment.redpackrecord

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.RedPackEndResponse
import com.zalranor.detective.model.source.response.RedPackItemDetailResponse
import io.reactivex.disposables.Disposable

class RedPackRecordPresenter(val view: RedPackRecordContract.View2) : RedPackRecordContract.Presenter {

    /**
     * Holds the disposable of each request from the moment it subscribes.
     */
    private val compositeDisposable = DisposableHolder()

    private val repository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    /**
     * Because it registers in init, constructing the presenter is enough to attach it to its view.
     */
    init {
        view.setPresenter(this)
    }

    /**
     * Records and detail are requested independently, so either one may reach the view first.
     */
    override fun loadRecords(roomId: String, redPackId: String) {
        repository.getRedPackRecords(roomId, redPackId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<List<RedPackEndResponse>>(view) {
                    override fun onNext(t: List<RedPackEndResponse>) {
                        view.showRecords(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The disposable is stored at subscription time, so dispose can cancel the
                        // request even before a result arrives.
                        super.onSubscribe(d, false)
                        compositeDisposable.addDisposable(d)
                    }

                })
    }

    override fun loadDetail(roomId: String, redPackId: String) {
        repository.getRedPackDetail(roomId, redPackId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RedPackItemDetailResponse>(view) {
                    override fun onNext(t: RedPackItemDetailResponse) {
                        view.showDetail(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        compositeDisposable.addDisposable(d)
                    }

                })
    }

    /**
     * This disposes every pending request, so no result reaches a view that has
     * gone away.
     */
    override fun dispose() {
        compositeDisposable.dispose()
    }
}
