/*
 * Runs the network requests for the newest-comment screen and hands each result to the view. Every
 * call goes through the repository, is moved by RxSchedulers.ioToMainThread, and is delivered to
 * one view callback. List loads subscribe with CallbackObserver, which is given netHelper and the
 * view. Like and unlike use BaseObserver and add their disposables to netHelper by hand. Because
 * the constructor calls view.setPresenter, creating an instance is all the wiring needed, and
 * dispose cancels whatever is still pending.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails.newestcomment

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.repository.NovelRepository
import io.reactivex.disposables.Disposable

class NewestCommentPresenterImpl(val view: NewestCommentContract.NewestCommentView) : NewestCommentContract.NewestCommentPresenter {

    /**
     * Holds every subscription this presenter starts, so that dispose can dispose them all
     * together.
     */
    private val netHelper = DisposableHolder()

    /**
     * Each presenter builds its own repository over a NovelRemoteSource.
     */
    private val dataSource = NovelRepository.create(NovelRemoteSource())

    init {
        // Registers with the view during construction; the view holds the reference to this
        // presenter.
        view.setPresenter(this)
    }

    override fun loadNewest(serieId: Int, pageIndex: Int, pageSize: Int, sort: String) {
        // The series id is sent as a string, and the page, size and sort are passed through as
        // given.
        dataSource.getSeriesNovels(serieId.toString(), pageIndex, pageSize, sort)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<NovelListResponse>(netHelper, view) {
                    override fun onNext(t: NovelListResponse) {
                        view.onListLoaded(t)
                    }
                })
    }

    override fun loadMoreNewest(serieId: Int, pageIndex: Int, pageSize: Int, sort: String) {
        // Next pages come from getSeriesNovels with the same arguments as first pages.
        dataSource.getSeriesNovels(serieId.toString(), pageIndex, pageSize, sort)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<NovelListResponse>(netHelper, view) {
                    override fun onNext(t: NovelListResponse) {
                        // Differs from loadNewest only in the callback: pages are appended by
                        // onMoreLoaded rather than replacing the list.
                        view.onMoreLoaded(t)
                    }
                })
    }

    override fun likeArticle(id: String, position: Int) {
        dataSource.likeNovel(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<NovelLikeResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        // Adding the disposable here puts the like request under dispose, like the
                        // list loads.
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(response: NovelLikeResponse) {
                        view.onLikeSuccess(response, position)
                    }

                })
    }

    override fun unlikeArticle(id: String, position: Int) {
        dataSource.unlikeNovel(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<NovelLikeResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        // Same as in likeArticle: dispose can cancel the unlike request while it
                        // is pending.
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(response: NovelLikeResponse) {
                        view.onUnlikeSuccess(response, position)
                    }
                })
    }

    override fun dispose() {
        // Cancels every subscription collected in netHelper, whether from list loads or like
        // toggles.
        netHelper.dispose()
    }
}
