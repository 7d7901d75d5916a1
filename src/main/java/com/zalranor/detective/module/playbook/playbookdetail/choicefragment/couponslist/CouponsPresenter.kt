/*
 * Loads the coupons for a playbook order from PlaybookRepository and passes their items to the
 * view's showCoupons on the main thread. It registers itself with the view when constructed.
 * dispose cancels its tracked requests.
 */
package com.zalranor.detective.module.playbook.playbookdetail.choicefragment.couponslist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.response.PlaybookCouponsRes

class CouponsPresenter(val view: CouponsContract.View2) : CouponsContract.Presenter {
    override fun dispose() {
        requestManager.dispose()
    }

    /**
     * Declared before the init block, so requestManager and repository are already initialised
     * when onSuccess2 hands this presenter to the view.
     */
    private val requestManager = DisposableHolder()
    private val repository = PlaybookRepository.getInstance(PlaybookRemoteSource())

    init {
        view.onSuccess2(this)
    }

    override fun loadCoupons(playbookId: String, orderCate: Int, orderType: Int) {
        // The DisposableHolder and the view go to CallbackObserver; only onNext is overridden
        // here.
        repository.getPlaybookCoupons(playbookId,orderCate, orderType)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<PlaybookCouponsRes>(requestManager, view) {
                    override fun onNext(t: PlaybookCouponsRes) {
                        view.showCoupons(t.items)
                    }
                })
    }


}
