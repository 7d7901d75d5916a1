/*
 * Sends the start-lottery request through the LiveRoomDataSource instance on an IO thread and
 * reports success to the view on the main thread. Constructing the presenter registers it with the
 * view. Each request's subscription goes into the DisposableHolder, so dispose() stops any request
 * still pending.
 */
package com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryoption

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import io.reactivex.disposables.Disposable

class LotteryOptionPresenter(val view: LotteryOptionContract.View2) : LotteryOptionContract.Presenter {
    private val disposables = DisposableHolder()
    private val repository: LiveRoomDataSource = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    init {
        view.setPresenter(this)
    }

    /**
     * Each call issues a new request without cancelling earlier ones; all are kept until
     * dispose().
     */
    override fun startLottery(roomId: String, lotteryRange: Int, lotteryAmount: Int) {
        repository.startLottery(roomId, lotteryRange, lotteryAmount)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSuccess(t: BaseResponse) {
                        // Only success is handled here; the view, which is passed to BaseObserver,
                        // is told the lottery started.
                        view.showLotteryStarted()
                    }

                    // The base handling runs first with false. The subscription is then stored so
                    // that dispose() can cancel an in-flight request.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
