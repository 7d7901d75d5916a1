/*
 * Carries out the pick-word requests for the view: fetching word sets, submitting the chosen word
 * and timing the dialog's close. Each Rx chain runs on an IO thread and delivers on the main
 * thread. Every subscription goes into one shared holder, so dispose cancels all pending work at
 * once. Error handling goes through BaseObserver, which is built with the view.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.pickword

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.LiveDrawWordsResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class PickWordPresenter(val view: PickWordContract.View) : PickWordContract.Presenter {
    private val disposables = DisposableHolder()
    private val dataSource: LiveRoomDataSource = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())
    /**
     * Registers with the view at once, so creating the presenter is all the view needs to do to
     * obtain it.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * Emits once after delayMs. The disposable is held, so calling dispose before then stops the
     * close.
     */
    override fun startCountdown(delayMs: Long) {
        // Dismisses the view once the delay has elapsed
        Observable.timer(delayMs, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(value: Long) {
                        view.onCountdownFinished()
                    }
                })
    }

    /**
     * Forwards both arguments unchanged. Each successful response replaces the view's word list.
     */
    override fun refreshWords(roomId: String, isChanged: Int, refreshCost: String?) {
        dataSource.getDrawGuessWords(roomId, isChanged,refreshCost)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<LiveDrawWordsResponse>(view) {
                    override fun onNext(t: LiveDrawWordsResponse) {
                        view.showWords(t)
                    }
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * Only a successful response closes the dialog. Nothing here closes it when the request fails.
     */
    override fun submitWord(roomId: String, word: String) {
        dataSource.submitDrawGuessWord(roomId, word)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(t: BaseResponse) {
                        view.onSubmitSuccess()
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * Cancels the countdown and any requests still in flight.
     */
    override fun dispose() {
        disposables.dispose()
    }

}
