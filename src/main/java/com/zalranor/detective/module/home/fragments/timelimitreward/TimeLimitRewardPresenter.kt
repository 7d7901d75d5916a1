/*
 * Loads the rewards for one time-limited offer and carries out the claim, purchase and cancel
 * requests for it. A bean's type chooses which of three sources to fetch, and each source is
 * mapped to ProductItem rows. Those rows go to the view first, followed by the type-specific
 * detail. Every subscription is tracked in one DisposableHolder, either passed to CallbackObserver
 * or added in an overridden onSubscribe, and dispose releases them all at once. The network work
 * goes through RxSchedulers.ioToMainThread, so the view callbacks are delivered after the
 * scheduler switch.
 */
package com.zalranor.detective.module.home.fragments.timelimitreward

import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.PayCancelBean
import com.zalranor.detective.model.source.bean.TimeLimitBean
import com.zalranor.detective.model.source.remote.DiamondCardRemoteSource
import com.zalranor.detective.model.source.remote.PayRemoteSource
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.DiamondRepository
import com.zalranor.detective.model.source.remote2.PayDataSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FirstRechargeResponse
import com.zalranor.detective.model.source.response.OppopupPayRes
import com.zalranor.detective.model.source.response.PopuDetailsResponse
import com.zalranor.detective.model.source.response.ProductItem
import com.zalranor.detective.model.source.response.ProductResponse
import com.zalranor.detective.model.source.response.ProductsListRespone
import com.zalranor.detective.model.source.response.PurchaserRequest
import com.zalranor.detective.model.source.response.SalePackDetailResponse
import com.zalranor.detective.utils.ColorUtils

import io.reactivex.disposables.Disposable

/**
 * Creating the presenter registers it with the view right away; dispose disposes every tracked
 * request and should run when the view goes away.
 */
class TimeLimitRewardPresenter(val view: PiaContentContract.View2) : PiaContentContract.Presenter {
    /**
     * Shared by every request this presenter starts; all of them are released together in dispose.
     */
    private val disposables = DisposableHolder()

    /**
     * Each repository is built on first use through its getInstance factory, so a presenter that
     * never makes a given kind of request never creates that repository.
     */
    private val userRepository: UserDataSource by lazy { UserDataSource.getInstance(UserRemoteDataSource()) }
    private val productReposity: DiamondRepository by lazy { DiamondRepository.getInstance(DiamondCardRemoteSource()) }
    private val playBookRepository: PlaybookRepository by lazy { PlaybookRepository.getInstance(PlaybookRemoteSource()) }
    private val orderRepository: PayDataSource by lazy { PayDataSource.getInstance(PayRemoteSource()) }

    /**
     * Runs during construction, so the view receives this presenter before the constructor
     * returns.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * Dispatches on bean.type: 0, 1 and 2 each fetch a different source by bean.id. Any other
     * value only shows a failure toast and sends no request.
     */
    override fun loadRewards(bean: TimeLimitBean) {
        when (bean.type) {
            0 -> {//弹窗
                userRepository.getPopupProducts(bean.id)
                        .compose(RxSchedulers.ioToMainThread())
                        .subscribe(object : CallbackObserver<ProductsListRespone>(disposables, view) {
                            override fun onNext(respone: ProductsListRespone) {
                                view.showRewards(respone.items)
                                // The popup detail is requested only after the product list
                                // arrives. If the list request fails, no detail is loaded and
                                // showPopup is never called.
                                loadPopupDetail(bean.id)
                            }
                        })
            }
            1 -> {//礼包
                playBookRepository.getSalePackDetail(bean.id)
                        .compose(RxSchedulers.ioToMainThread())
                        .subscribe(object : CallbackObserver<SalePackDetailResponse>(disposables, view) {
                            // keep the subscription so it is disposed together with the presenter
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d, false)
                                disposables.addDisposable(d)
                            }

                            override fun onNext(response: SalePackDetailResponse) {
                                val productItems = arrayListOf<ProductItem>()
                                // Each sale-pack product becomes a ProductItem, with a null brief
                                // replaced by an empty string. The item type comes from
                                // getItemType, and the last argument is always 0.
                                response.products.forEach {
                                    productItems.add(ProductItem(it.brief ?: "", it.cnt, it.id, it.image, it.name, it.ori_cate, it.ori_id, it.ori_type, getItemType(it.ori_type), it.ref_cate, 0))
                                }
                                view.showRewards(productItems)
                                // showRewards runs before showSalePack, so the rows are in place
                                // when the pack details arrive.
                                view.showSalePack(response)
                            }
                        })
            }
            2 -> {//首冲
                userRepository.getFirstRecharge(bean.id)
                        .compose(RxSchedulers.ioToMainThread())
                        .subscribe(object : CallbackObserver<FirstRechargeResponse>(disposables, view) {
                            override fun onNext(rechargeResponse: FirstRechargeResponse) {
                                val productItems = arrayListOf<ProductItem>()
                                rechargeResponse.products.forEach {
                                    // Same mapping as the sale pack, except that brief is passed
                                    // through without a null fallback.
                                    productItems.add(ProductItem(it.brief, it.cnt, it.id, it.image, it.name, it.ori_cate, it.ori_id, it.ori_type, getItemType(it.ori_type), it.ref_cate, 0))
                                }
                                view.showRewards(productItems)
                                view.showFirstRecharge(rechargeResponse)
                            }
                        })
            }
            else -> {
                view.showToast(StringHelper.getResourceString(R.string.get_gift_fail))
            }
        }
    }

    /**
     * Uses BaseObserver rather than CallbackObserver, so the subscription reaches the shared
     * holder only through the onSubscribe override below.
     */
    override fun claimFirstRecharge() {
        userRepository.claimFirstRecharge()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    // keep the subscription so it is disposed together with the presenter
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(response: BaseResponse) {
                        view.showResultMessage(StringHelper.getResourceString(R.string.receive_success), 2)
                    }
                })
    }

    /**
     * Fetches the full product list and scans it in order for an id equal to productId. Only the
     * first match is shown.
     */
    override fun getProductInfo(productId: String) {
        productReposity.getProducts()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<ProductResponse>(disposables, view) {
                    override fun onNext(productResponse: ProductResponse) {
                        productResponse.items.forEach {
                            if (it.id == productId) {
                                view.showProduct(it)
                                // Returns from onNext itself, since forEach is inlined, so a match
                                // skips the failure toast. For example, with ids "a", "b" and "b",
                                // the first "b" is shown. With no match, the toast appears.
                                return
                            }
                        }
                        view.showToast(StringHelper.getResourceString(R.string.get_commodity_info_fail))
                    }
                })
    }

    private fun loadPopupDetail(id: String) {
        // Mutates the response in place. Each of the outside and inside colors is replaced by its
        // rotateAlphaChannel result only when isValidColor accepts it, and an invalid color passes
        // through unchanged.
        userRepository.getPopupDetail(id)
                .map { it.apply { if (ColorUtils.isValidColor(it.colors.outside)) it.colors.outside = ColorUtils.rotateAlphaChannel(it.colors.outside);if (ColorUtils.isValidColor(it.colors.inside)) it.colors.inside = ColorUtils.rotateAlphaChannel(it.colors.inside) } }
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<PopuDetailsResponse>(disposables, view) {
                    override fun onNext(response: PopuDetailsResponse) {
                        view.showPopup(response)
                    }
                })
    }

    override fun purchasePopup(bean: PurchaserRequest, popuDetailsResponse: PopuDetailsResponse) {
        userRepository.purchasePopup(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<OppopupPayRes>(disposables, view) {
                    override fun onNext(res: OppopupPayRes) {
                        view.onPayResult(res, popuDetailsResponse)
                    }
                })
    }

    override fun cancelPayment(bean: PayCancelBean) {
        orderRepository.cancelPayment(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    // A successful cancel produces no view update.
                    override fun onNext(response: BaseResponse) {
                    }
                })
    }

    /**
     * Disposes every tracked subscription. Results that arrive afterwards no longer reach the
     * view.
     */
    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Only 1 maps to "prop"; 2 and every other value, such as 0 or 5, map to "cosplay".
     */
    private fun getItemType(oriType: Int): String {
        return when (oriType) {
            1 -> "prop"
            2 -> "cosplay"
            else -> "cosplay"
        }
    }
}
