/*
 * Fetches an author's series from the remote source on an IO thread and delivers each response on
 * the main thread. Results go to the view's showFirstPage or showNextPage depending on the
 * request. The constructor registers itself with the view. Every subscription's observer receives
 * requestManager, which dispose() releases.
 */
package com.zalranor.detective.module.cases.fiction.authordetails.list

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.fiction.NovelAuthorSeriesResponse
import com.zalranor.detective.model.source.remote.NovelRemoteDataSource
import com.zalranor.detective.model.source.remote2.NovelRemoteSource

class AuthorCompilationPresenterImpl(val view: AuthorCompilationContract.AuthorCompilationView) : AuthorCompilationContract.AuthorCompilationPresenter {

    /**
     * Passed to every CallbackObserver together with the view. dispose() disposes it.
     */
    private val requestManager = DisposableHolder()
    private val repository: NovelRemoteSource = NovelRemoteSource.create(NovelRemoteDataSource())

    init {
        view.setPresenter(this)
    }

    /**
     * Sends the page arguments unchanged, since the fragment does the page counting. It differs
     * from loadNextPage only in calling showFirstPage.
     */
    override fun loadFirstPage(authorId: String, page: Int, size: Int, sort: String) {
        repository.getAuthorSeries(authorId, page, size, sort)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<NovelAuthorSeriesResponse>(requestManager, view) {
                    override fun onNext(t: NovelAuthorSeriesResponse) {
                        view.showFirstPage(t)
                    }
                })
    }

    /**
     * Same request as loadFirstPage, but the result is appended through showNextPage, which then
     * increments the fragment's page.
     */
    override fun loadNextPage(authorId: String, page: Int, size: Int, sort: String) {
        repository.getAuthorSeries(authorId, page, size, sort)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<NovelAuthorSeriesResponse>(requestManager, view) {
                    override fun onNext(t: NovelAuthorSeriesResponse) {
                        view.showNextPage(t)
                    }
                })
    }

    override fun dispose() {
        requestManager.dispose()
    }
}
