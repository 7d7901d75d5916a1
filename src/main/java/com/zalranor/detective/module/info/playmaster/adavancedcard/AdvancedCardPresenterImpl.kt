/*
 * Fetches card info and preloads payment orders on an IO scheduler, then delivers the results to
 * the view on the main thread. Building it registers it with the view through onSuccess2, so the
 * view holds it as soon as the constructor returns. Each subscription from either request goes
 * into one DisposableHolder, and dispose releases them together.
 */
package com.zalranor.detective.module.info.playmaster.adavancedcard

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.OrderPreloadBean
import com.zalranor.detective.model.source.remote.PayRemoteSource
import com.zalranor.detective.model.source.remote.PlayMasterRemoteSource
import com.zalranor.detective.model.source.remote2.MasterRemoteSource
import com.zalranor.detective.model.source.remote2.PayDataSource
import com.zalranor.detective.model.source.response.AdvancedCardInfoResponse
import com.zalranor.detective.model.source.response.OrderCheckoutResponse
import com.zalranor.detective.module.info.playmaster.buylevel.PayInfo2
import io.reactivex.disposables.Disposable

class AdvancedCardPresenterImpl(val view: AdvancedCardContract.AdvancedCardView) :
        AdvancedCardContract.AdvancedCardPresenter {

    private val disposables = DisposableHolder()

    private val cardRepository: MasterRemoteSource = MasterRemoteSource.obtain(PlayMasterRemoteSource())

    private val orderRepository: PayDataSource = PayDataSource.getInstance(PayRemoteSource())

    /**
     * The init block follows the field initializers, so the holder and both repositories already
     * exist when the view receives this and may call loadCardInfo right away.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * The checkout response is not read. A successful preload only triggers showPay with the same
     * payInfo, so the pay sheet gets the clicked item's id and price.
     */
    override fun purchase(payInfo: PayInfo2) {
        orderRepository.preloadPayment(OrderPreloadBean(payInfo.productId))
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<OrderCheckoutResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Kept so dispose can dispose of requests still running when the
                        // screen closes.
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: OrderCheckoutResponse) {
                        view.showPay(payInfo)
                    }
                })
    }

    override fun loadCardInfo() {
        cardRepository.getAdvancedProducts()
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<AdvancedCardInfoResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // Unlike purchase, this passes false to the base observer's onSubscribe
                        // and then keeps the subscription for dispose.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: AdvancedCardInfoResponse) {
                        view.showCardInfo(t)
                    }
                })
    }

    /**
     * Disposes every subscription collected by purchase and loadCardInfo.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
