/*
 * Fetches the VIP rights response through VipRepositoryImpl and hands it to the view's
 * showBenefits. The init block registers the presenter with its view, so constructing it is the
 * only wiring needed before loadBenefits is called. dispose releases the subscriptions collected
 * in disposables.
 */
package com.zalranor.detective.module.info.bigvip.vipbenefit

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.VipRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.VipRepositoryImpl
import com.zalranor.detective.model.source.response.VipRightsResponse

class BigVipBenefitPresenter(view: BenefitContract.View2):
    BenefitContract.Presenter {

    val view: BenefitContract.View2
    private val disposables = DisposableHolder()
    private val propRepository = PropRepository.getInstance(PropRemoteSource())
    private val vipRepository = VipRepositoryImpl.getInstance(VipRemoteSource())

    init {
        this.view = view
        view.onSuccess2(this)
    }

    override fun loadBenefits() {
        // The stream passes through the ioToMainThread transformer before it is subscribed. The
        // observer receives disposables and view, and only its onSuccess is overridden here.
        vipRepository.getVipRights1().compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<VipRightsResponse>(disposables, view) {
                override fun onSuccess(t: VipRightsResponse) {
                   view.showBenefits(t)
                }
            })
    }

    override fun dispose() {
        disposables.disposeOrClear(false)
    }
}
