/*
 * Runs the novel-list network requests and passes each result to the view. Each load and like
 * method subscribes to a repository call switched through RxSchedulers.ioToMainThread and calls
 * the matching show method in onNext. Every subscription is recorded in one DisposableHolder, so
 * dispose cancels all pending requests together. Constructing the presenter is enough to connect
 * it, because init hands it to the view.
 */
package com.zalranor.detective.module.cases.fiction.fictionlist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.fiction.NovelFilterResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.repository.NovelRepository
import io.reactivex.disposables.Disposable

class FictionListPresenter(view: FictionListContract.View2) : FictionListContract.Presenter {

    /**
     * Passed into each BaseObserver and the target of every show call.
     */
    val view: FictionListContract.View2 = view

    /**
     * Holds the disposable of every request started here; all of them are disposed together in
     * dispose.
     */
    private val netHelper = DisposableHolder()

    private val repository: NovelRepository = NovelRepository.setInstance(NovelRemoteSource())

    init {
        // Passing itself through onSuccess2 stores this presenter in the fragment, whose requests
        // are skipped until this happens.
        this.view.onSuccess2(this)
    }

    /**
     * After this call, pending requests are cancelled and their results never reach the view.
     */
    override fun dispose() {
        netHelper.dispose()
    }

    override fun loadFilter() {
        repository.getNovelFilters().compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<NovelFilterResponse>(view) {
            override fun onNext(response: NovelFilterResponse) {
                view.showFilter(response)
            }

            override fun onSubscribe(d: Disposable) {
                // The false flag is handed on to BaseObserver for each request; each disposable is
                // added to netHelper so dispose can cancel it.
                super.onSubscribe(d, false)
                netHelper.addDisposable(d)
            }

        })
    }

    override fun loadNovels(page: Int, pageSize: Int, sort: String, filterType: Int) {
        // Same request as loadMoreNovels; the only difference is that this response replaces the
        // list instead of being appended to it.
        repository.getNovelWorks(
            page,
            pageSize,
            sort,
            filterType
        ).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<NovelListResponse>(view) {
            override fun onNext(response: NovelListResponse) {

                view.showNovelList(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                netHelper.addDisposable(d)
            }
        })
    }

    override fun loadMoreNovels(page: Int, pageSize: Int, sort: String, filterType: Int) {
        repository.getNovelWorks(
            page,
            pageSize,
            sort,
            filterType
        ).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<NovelListResponse>(view) {
            override fun onNext(response: NovelListResponse) {

                view.showMoreNovels(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                netHelper.addDisposable(d)
            }
        })
    }

    override fun likeNovel(id: String, position: Int) {
        // The response's like count is passed on with the captured position; unlikeNovel follows
        // the same path through showUnlikeResult.
        repository.likeNovel(id).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<NovelLikeResponse>(view) {
            override fun onNext(response: NovelLikeResponse) {
                view.showLikeResult(response, position)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                netHelper.addDisposable(d)
            }
        })
    }

    override fun unlikeNovel(id: String, position: Int) {
        repository.unlikeNovel(id).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<NovelLikeResponse>(view) {
            override fun onNext(response: NovelLikeResponse) {
                view.showUnlikeResult(response, position)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                netHelper.addDisposable(d)
            }

        })
    }
}
