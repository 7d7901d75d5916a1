package com.zalranor.detective.module.home.fragments.timelimitpackage

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.response.SalePackDetailResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Loads the pack and runs its countdown; creating it registers it with the view, and getInstance
 * disposes the request and the countdown.
 */
class TimeLimitPackagePresenter(val view: TimeLimitPackageContract.View2) : TimeLimitPackageContract.Presenter {
    private val disposables = DisposableHolder()
    private val playBookRepository: PlaybookRepository by lazy { PlaybookRepository.getInstance(PlaybookRemoteSource()) }
    private var countdown: Disposable? = null

    init {
        view.onSuccess2(this)
    }

    override fun loadPack(packageId: String) {
        playBookRepository.getSalePackDetail(packageId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<SalePackDetailResponse>(disposables, view) {
                    override fun onNext(response: SalePackDetailResponse) {
                        view.showPack(response)
                    }
                })
    }

    override fun startCountdown(seconds: Long) {
        countdown?.dispose()
        // Ticks at once and then every second, down to 00:00:00.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(Math.max(seconds, 0) + 1)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        countdown = d
                        disposables.addDisposable(d)
                    }

                    override fun onNext(tick: Long) {
                        val left = Math.max(seconds - tick, 0)
                        val hours = (left / 3600).toInt()
                        val minutes = (left % 3600 / 60).toInt()
                        val secs = (left % 60).toInt()
                        view.showCountdown(hours / 10 % 10, hours % 10, minutes / 10, minutes % 10, secs / 10, secs % 10)
                    }
                })
    }

    override fun getInstance() {
        disposables.dispose()
    }
}
