/*
 * Runs the diamond card screen's three network requests and hands each successful result to the
 * view. Each call takes an observable from a repository, applies RxSchedulers.ioToMainThread, and
 * subscribes a BaseObserver that is given the view. Every subscription goes into one
 * DisposableHolder, which dispose empties when the screen is torn down. Constructing the presenter
 * registers it with the view, so the view needs no separate wiring call.
 */
package com.zalranor.detective.module.info.pannel.fragments.diamondcard

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.OrderPreloadBean
import com.zalranor.detective.model.source.remote.DiamondCardRemoteSource
import com.zalranor.detective.model.source.remote.PayRemoteSource
import com.zalranor.detective.model.source.remote2.DiamondRepository
import com.zalranor.detective.model.source.remote2.PayDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DiamondCardDetailResponse
import com.zalranor.detective.model.source.response.OrderCheckoutResponse
import io.reactivex.disposables.Disposable

class DiamondCardPresenter(val view: DiamondCardContract.View2) : DiamondCardContract.Presenter {

    /**
     * Holds the subscriptions started by loadDetail, purchase and activateCard until dispose runs.
     * Starting a new request does not cancel one that is still running.
     */
    private val disposables = DisposableHolder()
    /**
     * Card detail and activation both go through this repository, while purchases go through
     * orderRepository.
     */
    private val repository: DiamondRepository = DiamondRepository.getInstance(
        DiamondCardRemoteSource()
    )
    private val orderRepository: PayDataSource = PayDataSource.getInstance(PayRemoteSource())

    init {
        // The view receives its presenter before this constructor returns, so the view must
        // already be able to accept it at that point.
        view.setPresenter(this)
    }

    override fun dispose() {
        disposables.disposeOrClear(false)
    }

    override fun loadDetail() {
        repository.diamondCardDetail
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<DiamondCardDetailResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Each subscription is collected here so dispose can cancel it later.
                    disposables.addDisposable(d)
                }

                override fun onNext(t: DiamondCardDetailResponse) {
                    view.showDetail(t)
                }
            })
    }

    override fun purchase(productId: String, price: String) {
        orderRepository.preloadPayment(OrderPreloadBean(productId))
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<OrderCheckoutResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    // Unlike the detail and activation requests, this one calls the
                    // single-argument onSubscribe of BaseObserver.
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }

                // The checkout response is not read. The view gets back the productId and price
                // captured from this purchase call.
                override fun onNext(baseResponse: OrderCheckoutResponse) {
                    view.showPurchaseResult(productId, price)
                }
            })
    }

    override fun activateCard() {
        // Activation uses the same repository as loadDetail. It differs only in the request and
        // the response type, BaseResponse, which is passed to the view unchanged.
        repository.signInDiamondCard()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: BaseResponse) {
                    view.showActivateResult(t)
                }
            })
    }

}
