/*
 * Fetches gift lists or the gift bag from PropRepository, or shows a given gift list once a timer
 * fires, and delivers results to the view on the main thread. Every subscription joins one holder
 * as soon as it starts, so dispose cancels pending requests and timers alike. The presenter hands
 * itself to the view on construction.
 */
package com.zalranor.detective.module.game.gaming.giftfragment.giftlist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.GiftItemBean
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.response.GiftListResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class GiftListPresenter(val view: GiftListContract.View2) : GiftListContract.Presenter {

    /**
     * The timer fires once after delay milliseconds, and the gifts are then shown with fromPackage
     * set to true.
     */
    override fun delayShowGifts(delay: Long,giftList: ArrayList<GiftItemBean>,type:Int) {
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onNext(t: Long) {
                        view.showGifts(
                                giftList, true
                        )
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        // Registering here lets dispose stop a timer that has not fired yet.
                        disposables.addDisposable(d)
                    }
                })

    }

    /**
     * Collects every subscription from this presenter; cleared in dispose.
     */
    private val disposables = DisposableHolder()

    private val propRepository = PropRepository.getInstance(PropRemoteSource())

    /**
     * Runs after disposables and propRepository are initialized, since both are declared above it.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * A type of -1 selects the gift bag; any other type is sent as text, so type 3 requests
     * getGiftList("3", from).
     */
    override fun loadGiftList(from: String, type: Int) {
        (if (type == -1) propRepository.getGiftBag(from) else propRepository.getGiftList(type.toString(), from))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<GiftListResponse>(view) {
                    override fun onNext(t: GiftListResponse) {
                        view.showGiftList(t,type)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
