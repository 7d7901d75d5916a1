/*
 * Runs topic search and topic creation for the fragment, switching results to the main thread and
 * handing them back through the view interface. Constructing it registers it with the view at
 * once, so the view's presenter field is set as soon as the constructor returns. Search
 * subscriptions are kept in a DisposableHolder that dispose() clears.
 */
package com.zalranor.detective.module.plaza.addtopic

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.NewsSearchTopicResponse
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource
import io.reactivex.disposables.Disposable

class NewsTopicAddPresenter(val view: NewsTopicAddContract.View2) : NewsTopicAddContract.Presenter {
    private val repository: DynamicRemoteSource = DynamicRemoteSource.obtain(PlazaRemoteSource())
    private val netHelper: DisposableHolder = DisposableHolder()

    init {
        // Must run in init: the fragment calls presenter?.search right after constructing this
        // object, and that call is skipped while the field is still null.
        view.onSuccess2(this)
    }

    override fun search(name: String) {
        repository.searchNewsTag(name)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<NewsSearchTopicResponse>(view) {
                    override fun onNext(t: NewsSearchTopicResponse) {
                        view.showSearchResult(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The false flag is passed to the base observer's onSubscribe; the
                        // disposable is also kept so dispose can cancel pending searches.
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }
                })
    }

    override fun addTopic(map: Map<String, String>) {
        repository.addNewsTag(map)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<DynamicTopicResponse>(netHelper, view) {
                    override fun onNext(t: DynamicTopicResponse) {
                        // A created topic is passed to the view as though the user had selected
                        // it, so the 4-topic limit also applies here.
                        view.onTopicSelected(t)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    override fun dispose() {
        netHelper.dispose()
    }
}
