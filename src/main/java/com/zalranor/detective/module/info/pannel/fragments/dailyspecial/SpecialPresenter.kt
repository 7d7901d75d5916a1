/*
 * Connects the daily special view to the user and payment data sources. Each request runs on an IO
 * scheduler and delivers its result on the main thread, where it is handed to the view. Building
 * the presenter registers it with the view through onSuccess2. loadSpecial adds its subscription
 * to netHelper itself, and purchase and cancelPay pass netHelper to CallbackObserver, so dispose()
 * can release them together.
 */
package com.zalranor.detective.module.info.pannel.fragments.dailyspecial

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.PayCancelBean
import com.zalranor.detective.model.source.remote.PayRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.PayDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.OppopupPayRes
import com.zalranor.detective.model.source.response.PurchaserRequest
import com.zalranor.detective.model.source.response.SpecialOrderInfo
import com.zalranor.detective.model.source.response.SpecialResponse
import io.reactivex.disposables.Disposable

/**
 *@description 每日特惠presenter
 */
class SpecialPresenter(val view: SpecialContract.View2) : SpecialContract.Presenter {

    /**
     * Shared by all three requests of this presenter.
     */
    private val netHelper = DisposableHolder()
    private val repository: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())
    /**
     * Created on first access, which only cancelPay makes, so the payment source is built only
     * once a cancellation is requested.
     */
    private val orderRepository by lazy { PayDataSource.getInstance(PayRemoteSource()) }
    /**
     * This override clears the pending requests held in netHelper.
     */
    override fun dispose() {
        netHelper.disposeOrClear(false)
    }

    init {
        // Runs while the presenter is being constructed, so the view holds this reference before
        // it can call any load method.
        view.onSuccess2(this)
    }

    /**
     * The id is passed straight to getPopupOdds; failures are left to BaseObserver, which receives
     * the view.
     */
    override fun loadSpecial(id: String) {
        repository.getPopupOdds(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<SpecialResponse>(view) {
                    // Subscriptions are kept in netHelper so that dispose() can dispose them
                    // when the view is torn down.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(response: SpecialResponse) {
                        handleSpecial(response)
                    }

                    private fun handleSpecial(res: SpecialResponse) {
                        view.showSpecial(res)
                    }

                })
    }

    /**
     * flag and orderInfo are captured by the observer and returned with the response, so they
     * reach the view only after the request succeeds.
     */
    override fun purchase(bean: PurchaserRequest, flag: Boolean, orderInfo: SpecialOrderInfo?) {
        repository.purchasePopup(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<OppopupPayRes>(netHelper, view) {
                    override fun onNext(response: OppopupPayRes) {
                        handleResult(response)
                    }

                    private fun handleResult(res: OppopupPayRes) {
                        view.showPayResult(res, flag, orderInfo)
                    }
                })
    }

    /**
     * Uses the payment data source rather than repository; the first call here triggers its lazy
     * creation.
     */
    override fun cancelPay(payCancelBean: PayCancelBean) {
        orderRepository.cancelPayment(payCancelBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
                    override fun onNext(response: BaseResponse) {
                        handleCancel(response)
                    }

                    private fun handleCancel(response: BaseResponse) {
                    }

                })
    }
}
