/*
 * Runs the series directory requests through NovelRepository and passes each result to the view.
 * Every call switches to the main thread with ioToMainThread before its observer forwards the
 * result. List loads use CallbackObserver with requestManager and the view. Like and unlike use
 * BaseObserver and add their own disposables to requestManager. The presenter registers itself on
 * the view as soon as it is built.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails.directory

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.repository.NovelRepository
import io.reactivex.disposables.Disposable

class ArticleDirectoryPresenter(val view: ArticleDirectoryContract.View) :
    ArticleDirectoryContract.Presenter {

    /**
     * The holder collects every request's disposable, so dispose disposes all in-flight loads
     * and like calls at once.
     */
    private val requestManager = DisposableHolder()
    /**
     * The repository comes from NovelRepository.setInstance with a new NovelRemoteSource.
     */
    private val repository: NovelRepository = NovelRepository.setInstance(NovelRemoteSource())
    override fun dispose() {
        requestManager.dispose()
    }

    /**
     * Property initializers run before this block, so requestManager and repository already exist
     * when the view receives this presenter.
     */
    init {
        view.setPresenter(this)
    }

    /**
     * The page, size and sort values are passed straight from the view; this presenter keeps no
     * paging state.
     */
    override fun loadNewest(seriesId: Int, page: Int, pageSize: Int, sort: String) {
        repository.getSeriesNovels(seriesId.toString(), page, pageSize, sort)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<NovelListResponse>(requestManager, view) {
                    override fun onNext(t: NovelListResponse) {
                        // Delivered on the main thread because of the ioToMainThread compose.
                        view.showNewest(t)
                    }
                })
    }

    override fun loadMore(seriesId: Int, page: Int, pageSize: Int, sort: String) {
        // The next page comes from getSeriesNovels with the series id, like the first page.
        // Changing one source without the other makes the pages disagree.
        repository.getSeriesNovels(seriesId.toString(), page, pageSize, sort)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<NovelListResponse>(requestManager, view) {
                    override fun onNext(t: NovelListResponse) {
                        view.showMore(t)
                    }
                })
    }

    /**
     * The position is captured when the request starts and handed back unchanged. If the list is
     * replaced before the response arrives, the result applies to whatever row is then at that
     * index.
     */
    override fun likeNovel(novelId: String, position: Int) {
        repository.likeNovel(novelId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<NovelLikeResponse>(view) {
                    override fun onNext(response: NovelLikeResponse) {
                        view.showLikeResult(response, position)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Passing false to super, then adding the disposable to requestManager,
                        // makes these calls cancellable through dispose like the list loads.
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }
                })
    }

    /**
     * Follows the same pattern as likeNovel but calls the unlike endpoint and reports to
     * showUnlikeResult.
     */
    override fun unlikeNovel(novelId: String, position: Int) {
        repository.unlikeNovel(novelId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<NovelLikeResponse>(view) {
                    override fun onNext(response: NovelLikeResponse) {
                        view.showUnlikeResult(response, position)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }
                })
    }
}
