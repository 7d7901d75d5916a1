/*
 * Closes the vote-result view five seconds after onNoCampaign is called, with an Rx timer whose
 * result is delivered on the main thread. The presenter registers itself with the view on
 * construction, and the DisposableHolder handed to the timer's observer is the same one dispose()
 * releases.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.voteresult

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class VoteResultPresenter(val view: WolfVoteResultContract.View2) : WolfVoteResultContract.Presenter {

    private val disposables = DisposableHolder()

    init {
        view.setPresenter(this)
    }

    override fun onNoCampaign() {
        Observable.timer(5000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<Long>(disposables, view) {
                    override fun onSuccess(timeout: Long) {
                        view.close()
                    }

                })
    }

    /**
     * This disposes everything held in disposables.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
