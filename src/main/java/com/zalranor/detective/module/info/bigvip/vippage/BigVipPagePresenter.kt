/*
 * Connects the big VIP page view to VipRepositoryImpl. On construction the presenter hands itself
 * to the view through onSuccess2. After that, each load or give call fetches from the repository,
 * uses RxSchedulers.ioToMainThread to hop threads, and passes the result to one view method. All
 * three requests use a CallbackObserver built with the same netHelper and the view, so error
 * handling is shared and dispose acts on the holder they were given.
 */
package com.zalranor.detective.module.info.bigvip.vippage

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.SendBigVipBean
import com.zalranor.detective.model.source.remote.VipRemoteSource
import com.zalranor.detective.model.source.remote2.VipRepositoryImpl
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.ProductInfoRes
import com.zalranor.detective.model.source.response.VipInfoRes

class BigVipPagePresenter(
    val view: BigVipContract.BigVipView
) : BigVipContract.BigVipPresenter {

    private val netHelper: DisposableHolder = DisposableHolder()
    /**
     * A fresh VipRemoteSource is built for each presenter, but the repository comes from
     * getInstance rather than a constructor.
     */
    private val repository: VipRepositoryImpl =
            VipRepositoryImpl.getInstance(VipRemoteSource())

    init {
        // Property initializers run before this init block, so netHelper and repository already
        // exist when the view receives the presenter.
        view.onSuccess2(this)
    }

    override fun loadVipInfo() {
        // The argument 1 is passed through as is.
        repository.getVipInfo(1).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<VipInfoRes>(netHelper, view) {
                override fun onNext(t: VipInfoRes) {
                    view.showVipInfo(t)
                }
            })
    }

    override fun loadProducts() {
        // Both arguments are fixed at 1 and are not taken from the view.
        repository.getVipProduct(1, 1).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<ProductInfoRes>(netHelper, view) {
                override fun onNext(t: ProductInfoRes) {
                    view.showProductInfo(t)
                }
            })
    }

    override fun giveVip(bean: SendBigVipBean) {
        repository.sendBigVipGift(bean).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
                // The BaseResponse is not inspected, so any delivered response counts as a
                // successful gift.
                override fun onNext(t: BaseResponse) {
                    view.onGiveSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

            })
    }

    /**
     * This disposes every pending request held by netHelper; it is called when
     * the view no longer wants results.
     */
    override fun dispose() {
        netHelper.dispose()
    }

}
