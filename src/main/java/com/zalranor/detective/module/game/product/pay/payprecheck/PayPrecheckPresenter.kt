/*
 * Presenter that sends a preload-payment request for one product and tells the view when it
 * succeeds. The request runs on the IO scheduler with results on the main thread, and its
 * subscription is held in disposables until dispose is called.
 */
package com.zalranor.detective.module.game.product.pay.payprecheck

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.OrderPreloadBean
import com.zalranor.detective.model.source.remote.PayRemoteSource
import com.zalranor.detective.model.source.remote2.PayDataSource
import com.zalranor.detective.model.source.response.OrderCheckoutResponse
import io.reactivex.disposables.Disposable

class PayPrecheckPresenter(val view: PayPrecheckContract.View2) : PayPrecheckContract.Presenter {
    private val disposables: DisposableHolder = DisposableHolder()
    private val repository: PayDataSource = PayDataSource.getInstance(PayRemoteSource())


    init {
        // Hands this presenter to the view during construction, which is how PayPrecheckFragment
        // obtains it.
        view.onSuccess2(this)
    }

    override fun precheck(productId: String) {
        repository.preloadPayment(OrderPreloadBean(productId))
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<OrderCheckoutResponse>(view) {
                // The disposable is kept in disposables so dispose can cancel an in-flight
                // preload.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                // The response body is not inspected; any successful response counts as a passed
                // precheck.
                override fun onSuccess(t: OrderCheckoutResponse) {
                    view.onPreloadSuccess()
                }
            })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
