/*
 * Runs the night fragment's timers. A ticker reports the remaining seconds to the view each
 * second, and a one-shot timer closes the view. Both subscriptions go into disposables, so one
 * dispose stops them together.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.darknight

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class DarkNightPresenter(val view: PiaContentContract.PiaContentView) :
    PiaContentContract.PiaContentPresenter {

    var disposables: DisposableHolder = DisposableHolder()
    private var timer: Disposable? = null

    init {
        view.setPresenter(this)
    }

    /**
     * The one-shot timer is added to disposables, so dispose cancels it.
     */
    override fun scheduleClose(remainingSeconds: Long) {
        Observable.timer(remainingSeconds, TimeUnit.SECONDS).compose(RxSchedulers.ioToMainThread()).subscribe(object :
            BaseObserver<Long>(view) {

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }

            override fun onNext(t: Long) {
                onCountDownEnd(t)
            }

            fun onCountDownEnd(count: Long) {
                view.close()
            }
        })

    }

    override fun startTicker(countDown: Long) {

        // Only one ticker runs at a time: a live earlier one is cancelled first.
        timer?.takeIf { !it.isDisposed() }?.dispose()
        // Emits 0 through countDown, first at once then once a second, so the view counts down to
        // 0: countDown 3 shows 3s, 2s, 1s, 0s.
        timer = Observable.intervalRange(
            0, 1 + countDown, 0, 1,
            TimeUnit.SECONDS
        )
            .compose(RxSchedulers.ioToMainThread()).subscribe(object : Consumer<Long> {

                fun onTick(t: Long) {
                    view.showCountDown(countDown - t)
                }

                override fun accept(count: Long) {
                    onTick(count)
                }


            })
        timer?.let { disposables.addDisposable(it) }
    }

    override fun dispose() {
        disposables.dispose()
    }

}
