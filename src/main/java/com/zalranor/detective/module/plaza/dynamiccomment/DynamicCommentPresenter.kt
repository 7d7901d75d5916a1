/*
 * Sends comment and like actions for one post to the server and passes each successful result to
 * the view. Every method follows the same path: a dynamicRepository call, the ioToMainThread
 * transformer, and an observer whose onNext calls exactly one view method. Each observer either
 * gets the shared disposables holder in its constructor or adds its Disposable to that holder in
 * onSubscribe, and dispose() releases the holder. The view receives this presenter through
 * onSuccess2 while the presenter is being constructed.
 */
package com.zalranor.detective.module.plaza.dynamiccomment

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import io.reactivex.disposables.Disposable

class DynamicCommentPresenter(val view: DynamicCommentContract.DynamicCommentView) : DynamicCommentContract.DynamicCommentPresenter {

    /**
     * Shared by all seven request methods below; dispose() forwards only to it.
     */
    private val disposables = DisposableHolder()
    private val dynamicRepository = DynamicRemoteSource.obtain(PlazaRemoteSource())

    init {
        // Runs during construction, so the view holds this presenter before any request method can
        // be called. Kotlin initializes in declaration order, so disposables and dynamicRepository
        // are already assigned here.
        view.onSuccess2(this)
    }

    /**
     * page, pageSize and sortBy are passed to the server unchanged; the full response goes to
     * showComments.
     */
    override fun loadComments(newsId: Int, page: Int, pageSize: Int, sortBy: Int) {
        dynamicRepository.getNewsComments(newsId, page, pageSize, sortBy)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<DynamicTopicResponse.DynamicCommentResponse>(disposables, view) {
                override fun onNext(response: DynamicTopicResponse.DynamicCommentResponse) {
                    view.showComments(response)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

            })
    }

    /**
     * Only commentId goes to the server. The position value comes back unchanged on success, so
     * liking comment 57 shown at position 3 yields updateLikeState(true, 3).
     */
    override fun likeComment(commentId: Int, position: Int) {
        dynamicRepository.likeComment(commentId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(response: BaseResponse) {
                    view.updateLikeState(true, position)
                }

                // onSubscribe(d, false) replaces the default subscribe handling, and the
                // disposable is then added here so dispose can still cancel it.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * The map is sent as the reply content. The returned comment goes to showMoreComments, whereas
     * loadComments uses showComments.
     */
    override fun publishComment(newsId: Int, map: Map<String, Any>) {
        dynamicRepository.replyToNews(newsId, map)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<DynamicTopicResponse.DynamicCommentResponse>(view) {
                override fun onNext(response: DynamicTopicResponse.DynamicCommentResponse) {
                    view.showMoreComments(response)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Calls unlikeNews with the post id and only signals the like
     * state as false on success.
     */
    override fun unlikeDynamic(postId: Int) {
        dynamicRepository.unlikeNews(postId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                override fun onNext(response: BaseResponse) {
                    view.setDynamicLiked(false)
                }
            })
    }

    /**
     * Mirrors likeComment with false: success gives updateLikeState(false, position). Here the
     * holder goes to the CallbackObserver constructor instead of being added in onSubscribe.
     */
    override fun unlikeComment(commentId: Int, position: Int) {
        dynamicRepository.unlikeComment(commentId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                override fun onNext(response: BaseResponse) {
                    view.updateLikeState(false, position)
                }
            })
    }

    /**
     * Deletes through deleteNewsReplies. The view gets onCommentDeleted with the caller's position
     * only after the request succeeds.
     */
    override fun deleteComment(commentId: Int, position: Int) {
        dynamicRepository.deleteNewsReplies(commentId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                override fun onNext(response: BaseResponse) {
                    view.onCommentDeleted(position)
                }
            })
    }

    /**
     * Calls likeNews with the post id and reports the like state as
     * true on success.
     */
    override fun likeDynamic(postId: Int) {
        dynamicRepository.likeNews(postId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(response: BaseResponse) {
                    view.setDynamicLiked(true)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)

                }
            })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
