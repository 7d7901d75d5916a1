/*
 * Runs wedding room requests on an IO thread and hands results to the wedding view on the main
 * thread. Wedding info and ending a wedding go through the inherited api, and bless info and
 * sending a blessing go through a wedding repository. Every subscription is added to the inherited
 * disposables holder. Only success is handled here, and other outcomes are left to the observer
 * base classes that are built with the view.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding

import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.source.bean.WedBlessInfoBean
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.WedBlessInfoRes
import com.zalranor.detective.model.source.response.WeddingInfoRes
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoicePresenterImpl
import io.reactivex.disposables.Disposable

class WeddingPresenterImpl(private val weddingView: WeddingContract.WeddingView) : LivingVoicePresenterImpl(weddingView), WeddingContract.WeddingPresenter {

    /**
     * Built by passing a new WeddingRemoteSource to WeddingRepositoryImpl.getInstance.
     */
    private val repository: WeddingRepositoryImpl =
        WeddingRepositoryImpl.getInstance(WeddingRemoteSource())

    override fun endWedding(roomId: String) {
        api.endWedding(roomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    // Calls the two-argument base onSubscribe with false and then registers the
                    // disposable itself, whereas the CallbackObserver subscriptions receive
                    // disposables through their constructor.
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onSuccess(t: BaseResponse) {
                    weddingView.onWeddingEnded()
                }
            })
    }


    override fun loadBlessInfo() {
        repository.getWeddingBlessInfo()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<WedBlessInfoRes>(disposables, view) {
                override fun onSuccess(t: WedBlessInfoRes) {
                    weddingView.showBlessInfo(t)
                }

            })
    }

    override fun sendBless(proposeId: String, roomId: String, content: String) {
        // The arguments are wrapped in a WedBlessInfoBean in proposeId, roomId, content order.
        repository.postWeddingBlessing(WedBlessInfoBean(proposeId, roomId, content))
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                override fun onSuccess(t: BaseResponse) {
                    weddingView.onBlessSent()
                }

            })
    }

    override fun loadWeddingInfo(roomId: String) {
        api.getWeddingInfo(roomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<WeddingInfoRes>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onSuccess(t: WeddingInfoRes) {
                    weddingView.showWeddingInfo(t)
                }

            })
    }
}
