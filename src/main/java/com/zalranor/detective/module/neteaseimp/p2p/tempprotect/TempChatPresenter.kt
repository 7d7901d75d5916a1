/*
 * Fetches the stranger gift list and sends a chosen gift through the prop repository, with results
 * delivered to the view on the main thread. Both requests pass the same DisposableHolder to their
 * CallbackObserver, and dispose() clears that holder.
 */
package com.zalranor.detective.module.neteaseimp.p2p.tempprotect

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.PresentPropGiftBean
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.response.GiftListResponse
import com.zalranor.detective.model.source.response.PropPresentResponse

class TempChatPresenter(
    val view: TempChatContract.View2
) : TempChatContract.Presenter {

    private val disposables = DisposableHolder()
    private val repository: PropRepository = PropRepository.getInstance(PropRemoteSource())

    /**
     * Registers itself with the view at construction. This is how the fragment gets its presenter
     * without keeping the constructor result.
     */
    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun loadGifts(uid: String) {
        repository.getStrangerGiftList(uid)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<GiftListResponse>(disposables, view) {
                override fun onNext(t: GiftListResponse) {
                    // A null items field becomes an empty list, so the view still receives a list
                    // and replaces its data.
                    view.showGifts(t.items ?: arrayListOf())
                }
            })
    }

    override fun presentGift(uid: String, propId: String) {
        repository.presentProp(PresentPropGiftBean(uid, propId, 1, "", 0))
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<PropPresentResponse>(disposables, view) {
                override fun onNext(t: PropPresentResponse) {
                    view.onPresentSuccess()
                }
            })
    }
}
