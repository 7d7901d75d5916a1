/*
 * Fetches a sale pack's detail and runs a once-per-second countdown, both as Rx chains that switch
 * to the main thread before touching the view. Building it registers it with the view. Each
 * subscription is added to one DisposableHolder, so dispose cancels the request and the countdown
 * together, and the countdown subscription is also kept on its own so a new start replaces the old
 * one.
 */
package com.zalranor.detective.module.info.pannel.fragments.orderpackage

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.response.SalePackDetailResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class OrderPackagePresenter(val view: OrderPackageContract.ViewContract) : OrderPackageContract.PresenterContract {

    private val repository: PlaybookRepository

    private val disposables = DisposableHolder()//请求队列管理器

    init {
        repository = PlaybookRepository.getInstance(PlaybookRemoteSource())
    }

    /**
     * Init blocks run in order, so the repository already exists when the view receives the
     * presenter and may call loadPackage.
     */
    init {
        view.onSuccess2(this)
    }


    override fun dispose() {
        disposables.dispose()
    }

    override fun loadPackage(packageId: String) {
        repository.getSalePackDetail(packageId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribeWith(object : BaseObserver<SalePackDetailResponse>(view) {
                override fun onNext(t: SalePackDetailResponse) {
                    view.showPackageDetail(t)
                }

                override fun onSubscribe(d: Disposable) {
                    // The false flag is passed to the base observer; the request is kept so
                    // dispose can cancel it.
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })
    }

    private var countdownDisposable: Disposable? = null

    override fun startCountdown(time: Long) {
        // Disposes only a countdown that is still running; a finished one is simply replaced.
        if (countdownDisposable?.isDisposed == false) {
            countdownDisposable?.dispose()
        }
        /* intervalRange(
            long start ,  开始值
            long count,   个数
            long initialDelay,  初始延时
            long period,#     每次递增延时
            TimeUnit unit#     延时单位 )
            */
        Observable.intervalRange(0, maxOf(time, 0L) + 1, 0, 1, TimeUnit.SECONDS)
            .map {
                // intervalRange emits 0 through time, one per second and the first at once, since
                // its count is time + 1 and its initial delay is 0; time 3 gives remaining 3, 2,
                // 1, 0, and a negative time gives a single tick.
                val deadline = time - it
                if (deadline > 0) {
                    // For 3725 seconds left, hour 1, minute 2 and second 5 give digits 0, 1, 0, 2,
                    // 0, 5.
                    val hour = deadline / 3600
                    val minute = deadline / 60 % 60
                    val second = deadline % 60
                    intArrayOf(
                        (hour / 10).toInt(),
                        (hour % 10).toInt(),
                        (minute / 10).toInt(),
                        (minute % 10).toInt(),
                        (second / 10).toInt(),
                        (second % 10).toInt()
                    )
                } else {
                    // At zero or below every digit shows 0.
                    intArrayOf(0, 0, 0, 0, 0, 0)
                }
            }
            .compose(RxSchedulers.ioToMainThread())
            .subscribeWith(object : BaseObserver<IntArray>(view) {
                override fun onNext(t: IntArray) {
                    // Digits arrive as hour tens and units, minute tens and units, second tens and
                    // units.
                    view.updateCountdown(t[0], t[1], t[2], t[3], t[4], t[5])
                }


                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                    // Kept so the next startCountdown can stop this one before subscribing again.
                    countdownDisposable = d
                }
            })
    }
}
