/*
 * Loads one series' details for SeriesDetailsContract.View: it registers with the view on
 * construction, fetches the item through the novel repository on an IO thread and delivers it on
 * the main thread to showSeriesDetails. The subscription is held so dispose can cancel it, and
 * failures go to BaseObserver with the view.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.fiction.NovelAuthorSeriesItem
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.repository.NovelRepository
import io.reactivex.disposables.Disposable

class SeriesDetailsPresenter(private val view: SeriesDetailsContract.View) : SeriesDetailsContract.Presenter {

    /**
     * Holds the one detail request so dispose can cancel it when the screen is torn down.
     */
    private val disposables = DisposableHolder()
    private val seriesApi = NovelRepository.setInstance(NovelRemoteSource())

    override fun dispose() {
        disposables.dispose()
    }

    init {
        // This callback is how the activity gets its presenter reference; the activity's load
        // request depends on it having run.
        view.onSuccess2(this)
    }

    override fun loadSeriesDetails(seriesId: String) {
        seriesApi.getSeriesDetail(seriesId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelAuthorSeriesItem>(view) {
                override fun onNext(t: NovelAuthorSeriesItem) {
                    view.showSeriesDetails(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Added to the holder so dispose drops a response that arrives after the
                    // screen is gone.
                    disposables.addDisposable(d)
                }
            })
    }
}
