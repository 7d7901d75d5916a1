/*
 * Fetches church info from the wedding repository and hands it to the view on the main thread.
 * refresh and propose send the same request and differ only in which view method receives the
 * result. All subscriptions share one DisposableHolder, so dispose() disposes everything held for
 * this screen.
 */
package com.zalranor.detective.module.wedding.church

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.WedChurchInfoRes

class WeddingChurchPresenter(val view: WeddingChurchContract.View2) :
    WeddingChurchContract.Presenter {
    private val disposables = DisposableHolder()
    private val repository = WeddingRepositoryImpl.getInstance(WeddingRemoteSource())

    /**
     * Because of this call, constructing the presenter is enough to connect it to its view.
     */
    init {
        view.setPresenter(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun refresh() {
        repository.getChurchInfo()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<WedChurchInfoRes>(disposables, view) {
                override fun onNext(t: WedChurchInfoRes) {
                    view.showWeddingInfo(t)
                }
            })
    }

    override fun propose() {
        repository.getChurchInfo()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<WedChurchInfoRes>(disposables, view) {
                override fun onNext(t: WedChurchInfoRes) {
                    view.showProposeInfo(t)
                }
            })
    }

}
