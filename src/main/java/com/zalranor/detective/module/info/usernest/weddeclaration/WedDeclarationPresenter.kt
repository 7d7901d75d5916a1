/*
 * Fetches and updates a declaration through the wedding repository. Each request runs with the
 * ioToMainThread schedulers, and its result goes to the view. Building the presenter hands it to
 * the view at once, so the view must be able to take it during construction. The two requests
 * share one DisposableHolder, which is passed to every observer and cleared by dispose.
 */
package com.zalranor.detective.module.info.usernest.weddeclaration

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.WedDeclarationBean
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.WedNestInfoRes

class WedDeclarationPresenter(val view: WedDeclarationContract.View2) :
    WedDeclarationContract.Presenter {

    private val disposables: DisposableHolder = DisposableHolder()

    private val repository = WeddingRepositoryImpl.getInstance(WeddingRemoteSource())

    /**
     * Runs during construction, so the view already holds this presenter before it can call
     * loadDeclaration.
     */
    init {
        view.onSuccess2(this)
    }

    override fun loadDeclaration(proposeId: String) {
        repository.getWeddingNest(proposeId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<WedNestInfoRes>(disposables, view) {
                override fun onNext(t: WedNestInfoRes) {
                    view.showDeclaration(t)
                }
            })
    }

    override fun submitDeclaration(bean: WedDeclarationBean) {
        repository.updateNestDeclaration(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                // Only a successful response reaches here; failures go through the
                // CallbackObserver given the view.
                override fun onNext(t: BaseResponse) {
                    view.showUpdateSuccess()
                }
            })
    }

    /**
     * Disposes the holder that both requests' observers were given.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
