/*
 * Fetches a series' article pages and sends like or unlike requests through the NovelRemoteSource
 * repository. Each request runs on the IO scheduler and switches back to the main thread before
 * its result reaches the view. Constructing the presenter is enough to connect it, because init
 * hands it to the view. loadList and loadMoreList send the same request and differ only in whether
 * the view replaces the rows or appends to them. Every subscription is collected in netHelper, so
 * dispose cancels all pending requests at once.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails.newestissue

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse
import com.zalranor.detective.model.source.remote.NovelDataSource
import com.zalranor.detective.model.source.remote2.NovelRemoteSource
import io.reactivex.disposables.Disposable

class NewestIssuePresenter(val view: NewestIssueContract.View2) : NewestIssueContract.Presenter {

    private val repository = NovelRemoteSource.getInstance(NovelDataSource())
    /**
     * Collects every subscription so dispose can dispose them all together.
     */
    private val netHelper = DisposableHolder()

    /**
     * Runs during construction, so the view's presenter reference is set before the constructor
     * returns.
     */
    init {
        view.setPresenter(this)
    }

    override fun loadList(seriesId: Int, page: Int, pageSize: Int, sort: String) {
        repository.getSeriesNovels(seriesId.toString(), page, pageSize, sort)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<NovelListResponse>(netHelper, view) {
                override fun onNext(t: NovelListResponse) {
                    view.showList(t)
                }

            })
    }

    override fun loadMoreList(seriesId: Int, page: Int, pageSize: Int, sort: String) {
        // Each appended page is fetched with getSeriesNovels, passing seriesId as its id argument.
        repository.getSeriesNovels(seriesId.toString(), page, pageSize, sort)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<NovelListResponse>(netHelper, view) {
                override fun onNext(t: NovelListResponse) {
                    view.showMoreList(t)
                }

            })
    }

    override fun likeArticle(id: String, position: Int) {
        repository.likeNovel(id)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelLikeResponse>(view) {
                // BaseObserver is not given netHelper, so each like request registers its own
                // disposable here after the base handling.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(response: NovelLikeResponse) {
                    // position is captured from the call and handed back unchanged; it is not
                    // checked against the current list.
                    view.onLikeSuccess(response, position)
                }

            })
    }

    override fun unlikeArticle(id: String, position: Int) {
        repository.unlikeNovel(id)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelLikeResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(response: NovelLikeResponse) {
                    view.onUnlikeSuccess(response, position)

                }

            })
    }

    override fun dispose() {
        netHelper.dispose()
    }

}
