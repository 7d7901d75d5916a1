/*
 * Sends vote and forced-finish requests through LiveRoomDataSource, each composed with
 * RxSchedulers.ioToMainThread(). Construction registers the presenter with the view through
 * setPresenter. Every subscription's Disposable goes into one DisposableHolder, so a single
 * dispose call cancels all pending requests. A successful vote is reported as onVoteSuccess and a
 * successful forced finish as onVoteEnd; BaseObserver receives the view for everything else.
 */
package com.zalranor.detective.module.live.livingroom.fragment.pkinfo

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import io.reactivex.disposables.Disposable

class PkInfoPresenter(val view: PkInfoContract.View2) : PkInfoContract.Presenter {
    private val requestManager = DisposableHolder()
    private val repository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    init {
        // Registering here is what lets the fragment discard the constructed instance and still
        // hold it.
        view.setPresenter(this)
    }

    /**
     * This disposes every pending vote or finish request and should be called
     * when the view goes away.
     */
    override fun dispose() {
        requestManager.dispose()
    }

    override fun vote(pkId: Int, roomId: String, votePkId: Int, uid: String) {
        // Both requests share this observer shape; only the endpoint and the success callback
        // differ.
        repository.votePk(roomId, votePkId, uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSuccess(t: BaseResponse) {
                        view.onVoteSuccess(pkId, uid)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The false flag is passed to BaseObserver's onSubscribe, and the
                        // disposable is held so dispose can cancel it.
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }
                })
    }

    override fun forceFinish(roomId: String, pkId: Int) {
        // Success reuses onVoteEnd, the same callback the view treats as the vote having ended.
        repository.finishPk(roomId, pkId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSuccess(t: BaseResponse) {
                        view.onVoteEnd(pkId)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }
                })
    }
}
