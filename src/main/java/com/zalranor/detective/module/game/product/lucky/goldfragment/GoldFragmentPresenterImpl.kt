/*
 * Loads, refreshes and exchanges gold fragments through the repository and drives a once-a-minute
 * refresh countdown, posting each result to the view on the main thread. Construction registers
 * the presenter with the view through onSuccess2, so the view holds it without keeping the
 * constructor's result. Every subscription, the countdown included, is added to one
 * DisposableHolder, and dispose cancels them all. A successful load or refresh renders through
 * showFragments, which restarts the countdown, and a successful exchange makes the view reload.
 */
package com.zalranor.detective.module.game.product.lucky.goldfragment

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.FragmentExchangeBean
import com.zalranor.detective.model.source.remote.FragmentRemoteSource
import com.zalranor.detective.model.source.remote2.FragmentRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FragmentsResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class GoldFragmentPresenterImpl(val view: GoldFragmentContract.GoldFragmentView) : GoldFragmentContract.GoldFragmentPresenter {


    private val repository: FragmentRepository = FragmentRepository.setFragmentApi(FragmentRemoteSource())


    private val disposables = DisposableHolder()

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Tracked separately so a new countdown can cancel just the previous timer; the same
     * disposable is also in the holder so dispose still stops it.
     */
    var countdownDisposable: Disposable? = null

    override fun startCountdown(refreshTime: Int) {
        if (countdownDisposable != null && countdownDisposable?.isDisposed == false) {
            countdownDisposable?.dispose()
        }
        // With no time left there is nothing to count, and any earlier timer has already been
        // stopped above.
        if (refreshTime <= 0) return

        // first tick lands on a whole minute of the remaining time, then one tick per minute
        val offset = refreshTime.rem(60)
        // Example: refreshTime 150 gives offset 30, so ticks at 30 s, 90 s and 150 s emit t = 0,
        // 1, 2 and show 120, 60 and 0; with 120 the offset is 0 and the first tick shows 120 at
        // once.
        Observable.interval(offset.toLong(), 60L, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        countdownDisposable = d
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: Long) {
                        // Remaining seconds rounded down to a whole minute; at 0 or less the view
                        // reloads, and that reload starts a fresh countdown from the server's new
                        // value.
                        view.showRefreshCountdown(refreshTime - offset - t * 60)
                    }

                })
    }

    override fun loadFragments() {
        repository.getFragmentsView()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FragmentsResponse>(view) {

                    // Every subscription is added to the holder, so dispose cancels it, and a
                    // disposed request never reaches the view.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: FragmentsResponse) {
                        view.showFragments(t)
                    }

                })
    }

    override fun refreshFragments() {
        repository.refreshFragments()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FragmentsResponse>(view) {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    // Same rendering path as loadFragments, so the refreshed items and their new
                    // remaining time replace the old list.
                    override fun onNext(t: FragmentsResponse) {
                        view.showFragments(t)
                    }

                })
    }

    override fun exchangeFragment(bean: FragmentExchangeBean) {
        repository.exchangeFragments(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        // The response body is not read; any successful exchange tells the view to
                        // reload and confirm.
                        view.showExchangeSuccess()
                    }

                })
    }
}
