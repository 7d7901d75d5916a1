/*
 * Polls a SimpleExoPlayer once per second and pushes its duration and position to the view.
 * setPlayer starts an Observable.interval ticking every 1000 ms, delivered on the main thread.
 * While no positive total has been read, each tick reads the duration and sends it to
 * setTotalTime; every tick sends the current position. Calling setPlayer again disposes the
 * previous interval, so only one poll runs at a time.
 */
package com.zalranor.detective.module.home.fragments.commonaudio

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.google.android.exoplayer2.SimpleExoPlayer
import com.zalranor.detective.model.net.BaseObserver
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AudioProgressPresenter(val view: AudioPlayContract.AudioPlayView) : AudioPlayContract.AudioPlayPresenter {
    private val requestHelper = DisposableHolder()

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        requestHelper.dispose()
    }

    /**
     * Holds the running interval so a later setPlayer call can stop it before starting another.
     */
    private var disposable: Disposable? = null

    override fun setPlayer(exoPlayer: SimpleExoPlayer) {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // Local to each setPlayer call, so a new player starts again from 0 and re-reads its
        // duration.
        var totalTime = 0
        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // The false flag is passed to the base observer; the disposable is still
                        // tracked so dispose stops polling.
                        super.onSubscribe(d, false)
                        requestHelper.addDisposable(d)
                        disposable = d
                    }

                    override fun onNext(tick: Long) {
                        if (totalTime <= 0) {
                            // A non-positive reading leaves totalTime at or below 0, so the next
                            // tick reads and sends it again. A 215000 ms track sends 215000 once.
                            totalTime = exoPlayer.duration.toInt()
                            view.setTotalTime(totalTime)
                        }
                        // Sent on every tick, in milliseconds, the same unit the fragment's seek
                        // bar passes back to seekTo.
                        view.updateProgress(exoPlayer.currentPosition.toInt())
                    }
                })
    }

}
