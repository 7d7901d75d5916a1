/*
 * Drives one word game room. Each API call (submit statement, start, stop, status, vote) goes
 * through the shared error transformer and adds its subscription to disposables. The countdown and
 * the delayed tasks are local Rx timers kept in timers. Restarting one under the same key disposes
 * the old subscription before the new one starts. Results reach the screen only through mView:
 * room status to showRoomStatus, ticks to onCountdownTick, timer expiry to onTaskDone, and a
 * successful vote as a toast.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame

import android.util.SparseArray
import android.view.View
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.WDRoomStatusResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoicePresenterImpl
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * timers keys each timer by task id, with key 100 reserved for the countdown, so a delayed task
 * using id 100 would cancel it.
 */
class WDGamePresenter(val mView: WDGameContract.WDGameView) : LivingVoicePresenterImpl(mView), WDGameContract.WDGameActions {
    /**
     * Keeps the latest subscription per key so that a restart can dispose it. Entries are
     * overwritten, never removed.
     */
    private var timers = SparseArray<Disposable>()

    override fun submitAction(roomId: String, wordView: View?) {
        // Blocks repeat taps while the request is in flight. Both onSuccess and onError enable it
        // again, and a null view is skipped.
        wordView?.isEnabled = false
        api.finishUndercoverStatement(roomId)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<BaseResponse>(mView) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(t: BaseResponse) {
                        wordView?.isEnabled = true
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        wordView?.isEnabled = true
                    }
                })
    }

    override fun startGame(roomId: String) {
        api.startUndercover(roomId)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<BaseResponse>(mView) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(t: BaseResponse) {

                    }
                })
    }

    override fun loadRoomStatus(roomId: String) {
        api.getUndercoverStatus(roomId)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<WDRoomStatusResponse>(mView) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(t: WDRoomStatusResponse) {
                        mView.showRoomStatus(t)
                    }
                })
    }

    override fun startCountdown(countdown: Long) {
        // key 100 holds the running countdown subscription
        val pre = timers.get(100)
        // The old countdown is cancelled before the guard, so a zero or negative countdown just
        // stops the running one.
        pre?.let { if (!it.isDisposed) it.dispose() }
        if (countdown <= 0) return
        // Rounds up and adds one tick. For example, 4500 ms gives 4 + 1 = 5 ticks, and an exact
        // 3000 ms gives 4.
        val seconds = countdown / 1000 + 1
        if (seconds > 0) {
            // Emits 0 to seconds-1, the first at once and then one per second.
            Observable.intervalRange(0, seconds, 0, 1, TimeUnit.SECONDS)
                    .compose(RxErrorHandler.errorTransformer())
                    .subscribe(object : BaseObserver<Long>(mView) {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d, false)
                            disposables.addDisposable(d)
                            // Stored during subscription, before any tick, so a later
                            // startCountdown can always find and dispose it.
                            timers.put(100, d)
                        }

                        override fun onSuccess(t: Long) {
                            // Turns the emitted index into seconds left. With 5 ticks, the view
                            // sees 5, 4, 3, 2, 1.
                            mView.onCountdownTick(seconds.minus(t))
                        }
                    })
        }
    }

    override fun startDelayedTask(time: Long, taskId: Int) {
        val pre = timers.get(taskId)
        // Calling again with the same taskId restarts its timer instead of adding a second one.
        pre?.let { if (!it.isDisposed) it.dispose() }
        // Also registered with disposables so it is cleared with the presenter even if never
        // replaced.
        val disposable = Observable.timer(time, TimeUnit.MILLISECONDS)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe { mView.onTaskDone(taskId) }
        timers.put(taskId, disposable)
        disposables.addDisposable(disposable)
    }

    override fun endRound(roomId: String) {
        api.stopUndercover(roomId)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<BaseResponse>(mView) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(t: BaseResponse) {

                    }
                })
    }

    override fun voteForPlayer(roomId: String, idx: Int) {
        // idx is sent as given. A toast appears only when the call succeeds.
        api.voteUndercover(roomId, idx)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<BaseResponse>(mView) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(t: BaseResponse) {
                        ToastUtils.showToastResId(R.string.vote_success)
                    }
                })
    }

}
