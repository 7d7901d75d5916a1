/*
 * Drives the role-purchase view. It registers itself with the view at construction, runs a
 * per-second countdown and sends the purchase request, reporting results back through the view.
 * Both streams run off the main thread and deliver on it. Every subscription is added to
 * disposables, so dispose cancels pending ticks and requests together.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.purcahserole

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.WolfRemoteSource
import com.zalranor.detective.model.source.remote2.WolfRepository
import com.zalranor.detective.model.source.response.BaseResponse

import io.reactivex.disposables.Disposable
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class PurchaseRolePresenter(val view: PurchaseRoleContract.View2) : PurchaseRoleContract.Presenter {
    val disposables = DisposableHolder()
    private val repository: WolfRepository = WolfRepository.getInstance(WolfRemoteSource())

    init {
        view.setPresenter(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun startCountDown(countDownMs: Long) {
        // ticks once per second from 0 up to countDownMs
        Observable.intervalRange(0, countDownMs + 1, 0, 1, TimeUnit.SECONDS).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<Long>(view) {
            override fun onNext(aLong: Long) {
                // With countDownMs 3 the ticks are 0, 1, 2 and 3, the first at once, so the view
                // shows 3, 2, 1 and 0.
                view.updateCountDown(countDownMs - aLong)
            }

            // Each subscription is held so dispose can dispose it and stop ticks after the
            // view is gone.
            override fun onSubscribe(disposable: Disposable) {
                super.onSubscribe(disposable, false)
                disposables.addDisposable(disposable)
            }
        })
    }

    /**
     * Mode 10 sends the request through purchaseTwelveRole and any other mode through
     * purchaseRole. Only onNext is handled here; errors are left to BaseObserver, which holds the
     * view.
     */
    override fun purchaseRole(role: Int, mode: Int, roomId: String) {
        (if (mode == 10) repository.purchaseTwelveRole(roomId, role) else repository.purchaseRole(roomId, role))
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(t: BaseResponse) {
                    view.showPurchaseSuccess()
                }

                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable, false)
                    disposables.addDisposable(disposable)
                }
            }
            )
    }
}
