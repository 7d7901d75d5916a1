/*
 * Drives the timed close of the role dialog. It registers itself with the view on construction,
 * and startCountdown runs a one-shot RxJava timer whose single emission makes the view dismiss
 * itself. Each timer's subscription goes into a DisposableHolder, so dispose can cancel a close
 * that is still pending.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.roleinfo

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RoleInfoPresenter(val view: RoleInfoContract.View) : RoleInfoContract.Presenter {
    var disposables: DisposableHolder = DisposableHolder()

    init {
        view.setPresenter(this)
    }

    /**
     * For 3000 the timer emits once after three seconds, and the emitted value is ignored; every
     * call starts its own separate timer.
     */
    override fun startCountdown(mills: Long) {
        Observable.timer(mills, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onNext(time: Long) {
                        view.dismissDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The subscription is kept so dispose can cancel a pending close.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
