/*
 * Fetches the like list of one dynamic from the remote source and passes the response to the view.
 * Construction registers the presenter with its view. loadLikes starts a request whose
 * subscription is kept in disposables, and dispose cancels any that are still running.
 */
package com.zalranor.detective.module.plaza.dynamiclike

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource

class DynamicLikePresenterImpl(val view: DynamicLikeContract.DynamicLikeView) :
    DynamicLikeContract.DynamicLikePresenter {
    /**
     * Holds every subscription started by loadLikes so that dispose can cancel them together.
     */
    private val disposables = DisposableHolder()
    private val repository = DynamicRemoteSource.obtain(
        PlazaRemoteSource()
    )

    init {
        // Runs during construction, so the view holds this presenter before it can call loadLikes.
        view.onSuccess2(this)
    }

    override fun loadLikes(dynamicId: Int) {
        // The request runs off the main thread and its results return on the main thread, so
        // showLikes can update views.
        repository.getNewsLikes(dynamicId).compose(RxSchedulers.ioToMainThread())
            .subscribe(
                object : CallbackObserver<DynamicTopicResponse.DynamicLikeResponse>(disposables, view) {
                    override fun onNext(t: DynamicTopicResponse.DynamicLikeResponse) {
                        view.showLikes(t)
                    }

                    override fun onError(e: Throwable) {
                        // Only defers to CallbackObserver, so error handling is whatever that base
                        // class does.
                        super.onError(e)
                    }
                }
            )
    }

    override fun dispose() {
        disposables.dispose()
    }
}
