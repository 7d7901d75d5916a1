/*
 * Loads the visibility-range options and pushes them to the view. It registers itself with the
 * view on construction and keeps each load's subscription so dispose can cancel it.
 */
package com.zalranor.detective.module.plaza.newsinit

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource
import io.reactivex.disposables.Disposable

class NewsInitSetPresenter(val view: NewsInitSetContract.View2) : NewsInitSetContract.Presenter {

    private val disposables = DisposableHolder()
    private val repository = DynamicRemoteSource.obtain(PlazaRemoteSource())


    override fun loadData() {
        // Each call starts a new request; its result goes only to showNewsInitSet, with
        // BaseObserver given the view.
        repository.getNewsInit()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<DynamicTopicResponse.NewsInitResponse>(view) {
                    override fun onNext(t: DynamicTopicResponse.NewsInitResponse) {
                        view.showNewsInitSet(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The false flag is passed on to BaseObserver; the disposable is kept so
                        // dispose can cancel a pending load.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Declared after the properties, so disposables and repository are already initialized when
     * the view receives this presenter and may call loadData at once.
     */
    init {
        view.onSuccess2(this)
    }

}
