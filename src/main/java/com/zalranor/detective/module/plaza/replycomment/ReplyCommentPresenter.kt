/*
 * Sends the reply screen's network requests and turns each successful response into one call on
 * the view. Every method follows the same path: a call on the shared DynamicRemoteSource, then the
 * ioToMainThread transformer, then an observer whose onNext casts the result and notifies the
 * view. Each observer is given the one DisposableHolder, either through CallbackObserver's
 * constructor or by adding the disposable in onSubscribe. dispose releases that holder.
 */
package com.zalranor.detective.module.plaza.replycomment

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import io.reactivex.disposables.Disposable

class ReplyCommentPresenter(val view: ReplyCommentContract.View2) :
    ReplyCommentContract.Presenter {
    /**
     * page is forwarded straight to the remote call. On success the whole reply page goes to
     * showReplies, and no earlier pages are merged or kept here.
     */
    override fun loadReplyList(commentId: Int, page: Int) {
        repository.getCommentReplies(commentId, page)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Any>(requestHelper, view) {
                override fun onNext(t: Any) {
                    // If the response is some other type, the cast throws ClassCastException, so
                    // showReplies is not reached.
                    t as DynamicTopicResponse.CommentReplyListResponse
                    view.showReplies(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

            })
    }

    override fun likeComment(commentId: Int) {
        repository.likeComment(commentId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<Any>(view) {
                override fun onNext(t: Any) {
                    t as BaseResponse
                    view.onCommentLiked()
                }

                override fun onSubscribe(d: Disposable) {
                    // false is passed as the second argument, then the disposable is registered
                    // below so that dispose can cancel this request.
                    super.onSubscribe(d, false)
                    requestHelper.addDisposable(d)
                }
            })
    }

    /**
     * map is forwarded unchanged as the reply body. Only completion is reported: the
     * DynamicCommentResponse that comes back is type-checked by the cast but not passed to the
     * view.
     */
    override fun sendReply(commentId: Int, map: Map<String, Any>) {
        repository.replyToNews(commentId, map)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<Any>(view) {
                override fun onNext(t: Any) {
                    t as DynamicTopicResponse.DynamicCommentResponse
                    view.onReplySent()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    requestHelper.addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

            })
    }

    /**
     * Uses CallbackObserver with the holder, unlike likeComment, which registers its disposable by
     * hand. In both cases the view hears only that the call succeeded.
     */
    override fun unlikeComment(commentId: Int) {
        repository.unlikeComment(commentId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Any>(requestHelper, view) {
                override fun onNext(t: Any) {
                    t as BaseResponse
                    view.onCommentUnliked()
                }
            })
    }


    override fun deleteReply(replyId: Int, position: Int) {
        // position is not sent. It is only passed back to the view so that it can remove that row.
        repository.deleteNewsReplies(replyId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Any>(requestHelper, view) {
                override fun onNext(t: Any) {
                    t as BaseResponse
                    view.onReplyRemoved(position)
                }
            })
    }

    /**
     * likeDynamic and unlikeDynamic report the new state as setLiked(true) or setLiked(false), and
     * only from onNext. Nothing here calls setLiked when the request fails, so the view keeps its
     * previous state.
     */
    override fun likeDynamic(id: Int) {
        repository.likeNews(id)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<Any>(view) {

                override fun onNext(t: Any) {
                    t as BaseResponse
                    view.setLiked(true)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    requestHelper.addDisposable(d)
                }
            })
    }

    override fun unlikeDynamic(dynamicId: Int) {
        repository.unlikeNews(dynamicId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Any>(requestHelper, view) {

                override fun onNext(t: Any) {
                    t as BaseResponse
                    view.setLiked(false)
                }
            })
    }

    /**
     * Built once per presenter around a new PlazaRemoteSource. Every request in this class goes
     * through it.
     */
    private val repository: DynamicRemoteSource = DynamicRemoteSource.obtain(PlazaRemoteSource())
    private val requestHelper = DisposableHolder()

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this block runs
     * after repository and requestHelper above are set. If it were moved above them, the view
     * could call a method while they are still null.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * Releases requestHelper, the single holder that every observer in this class was given.
     */
    override fun dispose() {
        requestHelper.dispose()
    }
}
