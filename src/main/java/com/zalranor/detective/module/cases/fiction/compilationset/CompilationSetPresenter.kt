/*
 * Fetches pages of draft series and creates new series through NovelRepository, handing each
 * response to the view on the main thread. On construction the presenter passes itself to the view
 * through onSuccess2, so the view holds it before making any request. Both requests follow the
 * same path. The repository call is switched with ioToMainThread and subscribed with a
 * BaseObserver built on the view. Its Disposable is stored in requestManager, and onNext forwards
 * the response to the matching view method. Calling dispose releases every request still held.
 */
package com.zalranor.detective.module.cases.fiction.compilationset

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.fiction.CreateNovelSerieResponse
import com.zalranor.detective.model.source.bean.fiction.NovelSeriesResponse
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.repository.NovelRepository
import com.zalranor.detective.module.cases.fiction.compilationset.CompilationSetContract.CompilationSetPresenterInterface
import com.zalranor.detective.module.cases.fiction.compilationset.CompilationSetContract.CompilationSetViewInterface
import io.reactivex.disposables.Disposable

class CompilationSetPresenter(val view: CompilationSetViewInterface) :
    CompilationSetPresenterInterface {

    private val requestManager = DisposableHolder()
    private val repository = NovelRepository.setInstance(NovelRemoteSource())

    init {
        view.onSuccess2(this)
    }

    override fun loadSeries(pageIndex: Int, pageSize: Int) {
        repository.getDraftSeries(pageIndex, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelSeriesResponse>(view) {
                // Each subscription is kept in requestManager so dispose can dispose of every
                // pending request at once.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    requestManager.addDisposable(d)
                }

                override fun onNext(t: NovelSeriesResponse) {
                    view.showSeries(t)
                }
            })
    }

    /**
     * Creating a series goes through createDraftSeries. Only onSubscribe and onNext are
     * overridden, so showCreateResult is reached only through onNext, and every other event is
     * left to BaseObserver.
     */
    override fun saveSeries(bean: SeriesEditBean) {
        repository.createDraftSeries(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CreateNovelSerieResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    requestManager.addDisposable(d)
                }

                override fun onNext(t: CreateNovelSerieResponse) {
                    view.showCreateResult(t)
                }
            })
    }

    override fun dispose() {
        requestManager.dispose()
    }
}
