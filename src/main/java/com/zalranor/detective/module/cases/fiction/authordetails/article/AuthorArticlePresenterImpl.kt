/*
 * Turns each view request into a repository call that runs on an IO thread and reports on the main
 * thread, then forwards the result to the view callback that matches the request. The plain and
 * load-more pair call getAuthorLikedNovels, while the sorted pair call getAuthorNovels with a sort
 * key; within each pair the only difference is the callback. List loads give the shared
 * DisposableHolder to CallbackObserver, and like requests add their disposable to it by hand, so
 * dispose reaches both. Building the object hands it to the view at once, so callers need not keep
 * the reference.
 */
package com.zalranor.detective.module.cases.fiction.authordetails.article

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.repository.NovelRepository
import io.reactivex.disposables.Disposable

class AuthorArticlePresenterImpl(val view: AuthorArticleContract.AuthorArticleView) :
    AuthorArticleContract.AuthorArticlePresenter {

    /**
     * Holds every pending request so dispose can cancel them all at once.
     */
    private val disposables = DisposableHolder()
    private val repository = NovelRepository.setInstance(NovelRemoteSource())

    init {
        // Runs during construction, so the fragment's presenter field is already set when loadData
        // calls loadArticles right after the constructor.
        view.setPresenter(this)
    }
    override fun loadArticlesSorted(authorId: Int, page: Int, pageSize: Int, sort: String) {
        repository.getAuthorNovels(authorId.toString(), page, pageSize, sort).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<NovelListResponse>(disposables, view) {
                override fun onNext(t: NovelListResponse) {
                    view.onSortedRefreshed(t)
                }
            })
    }
    /**
     * This makes the same request as loadMoreArticles and differs only in calling onRefreshed; the
     * view decides what that means for its page counter.
     */
    override fun loadArticles(authorId: Int, page: Int, pageSize: Int) {
        repository.getAuthorLikedNovels(authorId.toString(), page, pageSize).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<NovelListResponse>(disposables, view) {
                override fun onNext(t: NovelListResponse) {
                    view.onRefreshed(t)
                }
            })
    }

    /**
     * 加载更多
     */
    override fun loadMoreArticles(authorId: Int, page: Int, pageSize: Int) {
        repository.getAuthorLikedNovels(authorId.toString(), page, pageSize).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<NovelListResponse>(disposables, view) {
                override fun onNext(t: NovelListResponse) {
                    view.onMoreLoaded(t)
                }
            })
    }
    override fun loadMoreArticlesSorted(authorId: Int, page: Int, pageSize: Int, sort: String) {
        repository.getAuthorNovels(authorId.toString(), page, pageSize, sort).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<NovelListResponse>(disposables, view) {
                override fun onNext(t: NovelListResponse) {
                    view.onSortedMoreLoaded(t)
                }
            })
    }

    /**
     * position is held only in this closure and returned with the response; the server sees just
     * novelId.
     */
    override fun likeArticle(novelId: String, position: Int) {
        repository.likeNovel(novelId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelLikeResponse>(view) {
                // Like requests use BaseObserver, so they register their disposable here by hand.
                // That way dispose cancels them too.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: NovelLikeResponse) {
                    view.onLikeSuccess(response, position)
                }
            })
    }

    override fun unlikeArticle(novelId: String, position: Int) {
        // Same as likeArticle, but it calls unlikeNovel and reports through onUnlikeSuccess.
        repository.unlikeNovel(novelId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelLikeResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: NovelLikeResponse) {
                    view.onUnlikeSuccess(response, position)
                }
            })
    }
    /**
     * dispose is the member that comes from VoidCallback, the type the fragment's getPresenter
     * returns this object as.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
