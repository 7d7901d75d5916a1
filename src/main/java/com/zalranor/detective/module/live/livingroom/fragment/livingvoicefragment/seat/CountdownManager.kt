/*
 * Shows per-key countdowns of whole seconds in TextViews, using an Rx interval delivered on the
 * main thread. Each subscription is stored under its key and also handed to rxManage. A countdown
 * can therefore be cancelled per key through cancelCountdown or together with everything else the
 * holder owns. Starting a new countdown for a key disposes the earlier one for that key.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat

import android.view.View
import android.widget.TextView
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class CountdownManager
constructor(val rxManage: DisposableHolder) {
    private val disposables = HashMap<Int, Disposable>()

    fun cancelCountdown(key: Int) {
        // An unknown or already finished key does nothing; the entry stays in the map. Disposing
        // does not call onComplete, so the text is left visible as it was.
        val disposable = disposables[key]
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun startCountdown(key: Int, tvCountdown: TextView, seconds: Long) {
        // Negative durations are ignored; zero shows "0" once and then hides the view.
        if (seconds < 0) return
        // Emits seconds + 1 values, 0..seconds, the first at once and then one per second. For
        // seconds = 3 the view shows 3, 2, 1, 0 and is then hidden.
        Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : Observer<Any> {
                    override fun onNext(aLong: Any) {
                        showRemaining(aLong as Long)
                    }

                    private fun showRemaining(aLong: Long) {
                        tvCountdown.text = (seconds - aLong).toString()
                    }

                    override fun onSubscribe(d: Disposable) {
                        rxManage.addDisposable(d)
                        // put returns the disposable previously stored for this key, which is
                        // disposed so two countdowns never write to the same key.
                        disposables.put(key, d)?.dispose()
                    }

                    override fun onError(e: Throwable) {
                        tvCountdown.visibility = View.INVISIBLE
                    }

                    // The view is hidden after the last value, 0, has been shown.
                    override fun onComplete() {
                        tvCountdown.visibility = View.INVISIBLE
                    }
                })

    }

}
