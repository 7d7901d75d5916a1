/*
 * Drives the comment list screen. Each method starts one repository request, moves the result onto
 * the main thread through RxSchedulers.ioToMainThread, and forwards it to the matching view
 * callback. The first comment load zips two requests through CommentMerger, and later pages pass
 * through CommentSelfFilter. Both hand off to fetchUserInfo whenever the response carries a
 * non-empty uids string, so follow flags are attached before the view sees the comments. The
 * presenter hands itself to the view on construction, and dispose cancels whatever is still
 * registered.
 */
package com.zalranor.detective.module.playbook.commentlist

import android.text.TextUtils
import android.util.ArrayMap
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.CommentLikeBeam
import com.zalranor.detective.model.source.bean.CommentMarkBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.remote.CommentRemoteSource
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.CommentDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.PlaybookCommentResponse
import com.zalranor.detective.model.source.response.PlaybookStartDistributionRes
import com.zalranor.detective.module.playbook.commentlist.CommentListContract.CommentListPresenter
import com.zalranor.detective.module.playbook.commentlist.CommentListContract.CommentListView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Every subscription is registered in disposables so that dispose can cancel all pending
 * requests together.
 */
class CommentListPresenterImpl(val view: CommentListView) : CommentListPresenter {
    /**
     * Collects subscriptions so dispose can cancel them. Each one is either passed into
     * CallbackObserver or added by hand in an onSubscribe override.
     */
    private val disposables = DisposableHolder()
    private var commentRepository: CommentDataSource = CommentDataSource.getInstance(CommentRemoteSource())
    private var playbookRepository: PlaybookRepository = PlaybookRepository.getInstance(PlaybookRemoteSource())
    private var followRepository = FollowRepository.getInstance(FollowRemoteSource())
    private var userFollowRepository = UserDataSource.getInstance(UserRemoteDataSource())


    init {
        // Hands this presenter to the view during construction, before any of its request methods
        // can be called.
        view.onSuccess2(this)
    }

    override fun loadPlaybookDetail(playbookId: String) {
        playbookRepository.getPlaybookDetail(playbookId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<PlayBookDetailResponse>(disposables, view) {
                override fun onNext(t: PlayBookDetailResponse) {
                    view.showPlaybookDetail(t)
                }
            })
    }

    override fun loadDistribution(playbookId: String) {
        playbookRepository.getStarDistribution(playbookId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<PlaybookStartDistributionRes>(disposables, view) {
                override fun onNext(t: PlaybookStartDistributionRes) {
                    view.showDistribution(t)
                }
            })
    }


    override fun followUser(uid: String, position: Int) {
        userFollowRepository.followUser(UserFollowBean().also { it.uid = uid })
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                // Without this registration the request would outlive dispose and could call
                // back into a closed view.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: FollowStateResponse) {
                    // position comes back unchanged from the caller, so the view can update the
                    // row that triggered the follow.
                    view.showFollowState(t, position)
                }
            })
    }


    override fun applyHotComment(commentId: String, position: Int) {
        commentRepository.markCommentHighQuality(commentId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                override fun onNext(t: BaseResponse) {
                    view.showHotCommentApplied(position)
                }
            })
    }

    override fun loadFollowItem(uid: String, position: Int) {
        followRepository.getFollowStatus(uid)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowListRes>(disposables, view) {
                override fun onNext(response: FollowListRes) {
                    // Only the first returned item is shown; an empty items list leaves the view
                    // untouched.
                    response.items.firstOrNull()?.let { view.showFollowItem(it, position) }
                }

            })
    }

    override fun loadComments(playBookId: String, page: Int, size: Int, sort: String?) {
        // The second argument tells the two requests apart: 1 here, 0 below. Both use the same
        // size and sort, and zip emits one merged response only after both requests have emitted.
        val upObservable = commentRepository.getPlaybookComments(playBookId, 1, 0, size, sort)
            .compose(RxSchedulers.ioToMainThread())
        val downObservable =
            commentRepository.getPlaybookComments(playBookId, 0, 0, size, sort)
                .compose(RxSchedulers.ioToMainThread())
        // CommentMerger keeps this response's items first and appends the other's without the
        // current user's. It builds uids only from the appended items; for example, up [A] and
        // down [B(self), C] give items [A, C] and uids "C".
        Observable.zip(upObservable, downObservable, CommentMerger)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(
                object : BaseObserver<PlaybookCommentResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: PlaybookCommentResponse) {
                        // Empty uids means no appended comment needs a follow lookup, so the
                        // merged list is shown as it is. Otherwise fetchUserInfo shows it after
                        // attaching follow flags.
                        if (TextUtils.isEmpty(t.uids)) {
                            view.showComments(t)
                        } else {
                            fetchUserInfo(t, false)
                        }
                    }
                }
            )
    }

    /**
     * Looks up follow status for the comma-separated uids in one request and marks each comment.
     * It then shows or appends the same response object, depending on append.
     */
    fun fetchUserInfo(commentResponse: PlaybookCommentResponse, append: Boolean) {
        followRepository.getFollowStatus(commentResponse.uids)
            .map { (items) ->
                val it = items.iterator()
                // Indexed by user id, so each comment is matched without rescanning the list; if
                // an id repeats, the last item wins.
                val userMap = ArrayMap<String, FollowListItem>()
                while (it.hasNext()) {
                    val item = it.next()
                    userMap[item.id] = item
                }
                commentResponse.items.forEach {
                    // A comment whose uid is missing from the lookup keeps whatever hasFollow
                    // value it already had.
                    if (userMap[it.uid] != null) {
                        val item = userMap[it.uid]!!
                        it.hasFollow = FollowState.hasFollow(item.follow_status)
                    }
                }
                return@map commentResponse
            }
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(
                object : CallbackObserver<PlaybookCommentResponse>(disposables, view) {
                    override fun onNext(response: PlaybookCommentResponse) {
                        // append is true when called from loadCommentsPage and false from
                        // loadComments. This keeps paging additive and makes the first load a
                        // replacement.
                        if (append) {
                            view.appendComments(response)
                        } else {
                            view.showComments(response)
                        }
                    }
                }
            )
    }


    override fun likeComment(playbookId: String, commentId: String, like: Boolean) {
        // Only the playbook and comment ids are sent. like never goes into the request and is only
        // echoed back, so the view knows which direction was attempted.
        playbookRepository.likeComment(CommentLikeBeam(playbookId, commentId))
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: BaseResponse) {
                    view.showLikeResult(like, true)
                }

                override fun onError(e: Throwable) {
                    // super.onError runs first, so the base error handling still happens before
                    // the view is told the like failed.
                    super.onError(e)
                    view.showLikeResult(like, false)
                }
            })
    }


    override fun deleteComment(commentId: String) {
        commentRepository.deletePlaybookComment(commentId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: BaseResponse) {
                    // The view is not told which comment was deleted, only that the delete
                    // succeeded.
                    view.onCommentDeleted()
                }
            })
    }

    override fun markComment(commentId: String, bean: CommentMarkBean) {
        commentRepository.markComment(commentId, bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: BaseResponse) {
                    // commentId is passed back so the view can find the comment that was marked.
                    view.showMarkResult(commentId)
                }
            })
    }

    override fun loadCommentsPage(playbookId: String, page: Int, size: Int, sort: String?) {
        // Uses the same 0 flag as the second request in loadComments, but with the caller's page.
        // CommentSelfFilter then strips the current user's comments and rebuilds uids from every
        // remaining item.
        commentRepository.getPlaybookComments(playbookId, 0, page, size, sort)
            .map(CommentSelfFilter)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<PlaybookCommentResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: PlaybookCommentResponse) {
                    if (TextUtils.isEmpty(t.uids)) {
                        view.appendComments(t)
                    } else {
                        fetchUserInfo(t, true)
                    }
                }
            })
    }

    override fun dispose() {
        // Cancels every subscription collected in disposables.
        disposables.dispose()
    }
}
