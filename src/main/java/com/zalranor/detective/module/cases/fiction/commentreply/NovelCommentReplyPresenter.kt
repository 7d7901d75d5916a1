/*
 * Implements the reply presenter by turning each request into an RxJava call on NovelRemoteSource,
 * switched through RxSchedulers.ioToMainThread and consumed by a BaseObserver bound to the view.
 * Every subscription, including the countdown timer, is added to one DisposableHolder as soon as
 * it subscribes, so a single dispose() call cancels whatever is still running. Only onNext is
 * overridden, so successful results go straight to the matching view callback and failures are
 * left to BaseObserver's own handling. Building the presenter is enough to wire it up, because
 * init hands it to the view.
 */
package com.zalranor.detective.module.cases.fiction.commentreply

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplayListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplyRequest
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplyResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.remote.NovelDataSource
import com.zalranor.detective.model.source.remote2.NovelRemoteSource
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The view is held for the presenter's whole life and is also passed to each BaseObserver.
 */
class NovelCommentReplyPresenter(val view: NovelCommentReplyContract.CommentReplyView)
    : NovelCommentReplyContract.CommentReplyPresenter {

    /**
     * Collects every subscription made below so that dispose() can cancel them as a group.
     */
    private val netHelper = DisposableHolder()
    /**
     * The repository comes from NovelRemoteSource.getInstance, which is given a new
     * NovelDataSource.
     */
    private val repository = NovelRemoteSource.getInstance(NovelDataSource())

    override fun loadReplies(commentId: String, page: Int, pageSize: Int) {
        repository.getNovelCommentReplies(commentId,page,pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelCommentReplayListResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    // Storing d at subscribe time, rather than when the request completes, is what
                    // lets dispose() cancel a request that is still in flight. The same two steps
                    // repeat in every observer below.
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(t: NovelCommentReplayListResponse) {
                    view.showReplies(t)
                }
            })
    }

    override fun likeComment(id: String) {
        repository.likeNovelComment(id)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelLikeResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(response: NovelLikeResponse) {
                    view.showLikeResult(response)
                }
            })
    }

    override fun cancelLike(id: String) {
        repository.unlikeNovelComment(id)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelLikeResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(response: NovelLikeResponse) {
                    view.showUnlikeResult(response)
                }
            })
    }

    /**
     * replayId is sent as its decimal string, so 15 becomes "15". position plays no part in the
     * request and only travels back to showReplyDetail with the response.
     */
    override fun loadReplyDetail(commentId: String, replayId: Int,position: Int) {
        repository.getCommentReply(commentId, replayId.toString())
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelCommentReplyResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(response: NovelCommentReplyResponse) {
                    view.showReplyDetail(response,position)
                }
            })
    }

    override fun sendReply(commentId: String, t: NovelCommentReplyRequest) {
        repository.replyToNovelComment(commentId, t)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelCommentReplyResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(response: NovelCommentReplyResponse) {
                    view.showReplySent(response)
                }
            })
    }

    /**
     * Issues the same query as loadReplies, and differs only in that results go to showMoreReplies
     * instead of showReplies.
     */
    override fun loadMoreReplies(commitId: String, page: Int, pageSize: Int) {
        repository.getNovelCommentReplies(commitId,page,pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelCommentReplayListResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(t: NovelCommentReplayListResponse) {
                    view.showMoreReplies(t)
                }
            })
    }

    override fun startCountdown(mills: Int) {
        // Observable.timer emits a single 0L after the delay and then completes, so
        // onCountdownFinished fires once. For mills 3000 that is about three seconds after the
        // call. Each call starts an independent timer.
        Observable.timer(mills.toLong(),TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<Long>(view) {
                // This subscription is added to netHelper, so unsubscribe also stops the
                // countdown.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(t: Long) {
                    view.onCountdownFinished()
                }
            })
    }

    override fun loadComment(id: String, commentId: String, position: Int) {
        // id and commentId are passed to getComment in that order, and position is handed back to
        // showComment.
        repository.getComment(id, commentId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelCommentResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    netHelper.addDisposable(d)
                }

                override fun onNext(response: NovelCommentResponse) {
                    view.showComment(response, position)

                }
            })
    }

    /**
     * Cancels every request and timer collected in netHelper, so results that have not yet arrived
     * are no longer delivered.
     */
    override fun dispose() {
        netHelper.dispose()
    }

    init {
        // This runs after netHelper and repository are set, because Kotlin runs initializers in
        // declaration order, so the view can use the presenter as soon as it is handed over.
        view.onSuccess2(this)
    }

}
