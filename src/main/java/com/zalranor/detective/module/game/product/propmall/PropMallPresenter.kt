/*
 * Drives the prop mall screen. Each public method starts one remote request, moves its result to
 * the main thread through RxSchedulers.ioToMainThread and forwards it to the view. The loaders
 * (recommended props, user info, categories, cosplay preview) end in a matching show call, while
 * the five purchase methods end in showMessage. Two of the four repositories are created lazily.
 * The view must already be able to accept onSuccess2 when the presenter is constructed.
 */
package com.zalranor.detective.module.game.product.propmall

import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.model.source.bean.PurchaseCosplayBean
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean
import com.zalranor.detective.model.source.bean.UserSalepackBean
import com.zalranor.detective.model.source.remote.CosplayRemoteDataSource
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.CosplayRemoteSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.MallPropRecItem
import com.zalranor.detective.model.source.response.PropCateRes
import com.zalranor.detective.model.source.response.PropPreviewResponse
import com.zalranor.detective.model.source.response.PropPurchaseResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import io.reactivex.disposables.Disposable

/**
 * Every subscription is added to netHelper, so calling dispose disposes all in-flight requests
 * at once.
 */
class PropMallPresenter(val view: PropMallContract.View2) : PropMallContract.Presenter {
    private val netHelper = DisposableHolder()
    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())
    private val propRepository = PropRepository.getInstance(PropRemoteSource())
    /**
     * This is built only on the first purchaseSalepack call, so a screen that never buys a sale
     * pack never creates it.
     */
    private val playbookRepository: PlaybookRepository by lazy {
        PlaybookRepository.getInstance(PlaybookRemoteSource())
    }
    /**
     * Likewise, this is created on the first cosplay, reading-background or live-background
     * purchase.
     */
    private val cosplayRepository: CosplayRemoteSource by lazy {
        CosplayRemoteSource.getInstance(CosplayRemoteDataSource())
    }

    init {
        // This runs during construction, so the view holds this presenter before any request
        // starts and can call initData and the other loaders right away.
        view.onSuccess2(this)
    }

    override fun previewCosplay(cosplayId: String, index: Int, mallPropItem: MallPropRecItem) {
        // The index is converted to a string and sent along with the fixed type "cosplay". Only
        // response.cosplay reaches the view, and the contract allows it to be null.
        propRepository.getPropPreview(cosplayId, "cosplay", index.toString())
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<PropPreviewResponse>(netHelper, view) {
                override fun onNext(response: PropPreviewResponse) {
                    view.showCosplayPreview(mallPropItem, response.cosplay)
                }
            })
    }

    override fun purchaseReadBg(purchaseReadBgBean: PurchaseReadBgBean) {
        cosplayRepository.purchaseReadBackground(purchaseReadBgBean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(response: BaseResponse) {
                    view.showMessage(StringHelper.getResourceString(R.string.buy_success_a))
                }

                override fun onSubscribe(d: Disposable) {
                    // This passes false to BaseObserver's two-argument onSubscribe, as
                    // purchaseLiveBg does, while purchaseCosplay and loadPropCategories call the
                    // one-argument form. The disposable is then added by hand, because
                    // BaseObserver is not given netHelper the way CallbackObserver is.
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }
            })
    }

    override fun purchaseLiveBg(purchaseLiveBgBean: PurchaseLiveBgBean) {
        cosplayRepository.purchaseLiveBackground(purchaseLiveBgBean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(response: BaseResponse) {
                    view.showMessage(StringHelper.getResourceString(R.string.buy_success_a))
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }
            })
    }

    override fun purchaseCosplay(purchaseCosplayBean: PurchaseCosplayBean) {
        cosplayRepository.purchaseCosplay(purchaseCosplayBean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(response: BaseResponse) {
                    // Only a give_to_uid of exactly "0" shows buy_success_a. Any other value, null
                    // included, shows give_present_success; for example, a purchase with
                    // give_to_uid "42" reports a gift.
                    view.showMessage(StringHelper.getResourceString(if ("0" == purchaseCosplayBean.give_to_uid) R.string.buy_success_a else R.string.give_present_success))
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    netHelper.addDisposable(d)
                }
            })
    }

    override fun purchaseProp(bean: PropPurchaseBean) {
        propRepository.purchaseProp(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<PropPurchaseResponse>(netHelper, view) {
                override fun onNext(response: PropPurchaseResponse) {
                    // This uses the same "0" test as purchaseCosplay, but a purchase with "0"
                    // shows the server's msg text, while any other value shows the local
                    // give_present_success string.
                    view.showMessage(if ("0" == bean.give_to_uid) response.msg else StringHelper.getResourceString(R.string.give_present_success))
                }
            })
    }

    override fun purchaseSalepack(purchaseBean: UserSalepackBean) {
        playbookRepository.submitUserSalePack(purchaseBean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
                override fun onNext(response: BaseResponse) {
                    view.showMessage(StringHelper.getResourceString(R.string.buy_success_a))
                }
            })
    }

    override fun initData() {
        propRepository.getNewlyMallProps()
            .map {
                val list = ArrayList<RecPropItem>()
                it.forEach { res ->
                    list.add(RecPropItem(res.name, null))
                    res.items.forEach { propItem -> list.add(RecPropItem(null, propItem)) }
                }
                list
            }
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<ArrayList<RecPropItem>>(netHelper, view) {
                override fun onNext(response: ArrayList<RecPropItem>) {
                    // The list arrives here already flattened in display order, so the view does
                    // no grouping of its own.
                    view.showRecProps(response)
                }
            })
    }

    override fun loadMyInfo() {
        userRepository.getMyInfo()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<UserDetailInfoResponse>(netHelper, view) {
                override fun onNext(response: UserDetailInfoResponse) {
                    view.showUserDetail(response)
                }
            })
    }

    override fun loadPropCategories() {
        propRepository.getPropCategories()
            .map {
                // checkNewVisible is called on every category item before the view sees any of
                // them. The same PropCateRes instance is then passed on.
                it.items.forEach { item ->
                    item.checkNewVisible()
                }
                it
            }
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<PropCateRes>(view) {
                override fun onNext(response: PropCateRes) {
                    view.showPropCates(response)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    netHelper.addDisposable(d)
                }
            })
    }

    override fun dispose() {
        netHelper.dispose()
    }
}
