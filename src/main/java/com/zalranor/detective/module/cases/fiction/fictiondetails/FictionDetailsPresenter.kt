/*
 * Drives the novel details screen: it loads a novel, pages its comments, posts and deletes
 * comments, likes and unlikes the novel or a comment, follows a user and checks a user's follow
 * state. Each method sends one repository request, composes it with RxSchedulers.ioToMainThread
 * and forwards the result to one View2 callback, returning any list position unchanged. Two
 * observer styles are mixed: BaseObserver subclasses override onSubscribe to add their disposable
 * to the holder, while CallbackObserver is handed the holder in its constructor. dispose() then
 * cancels requests through that one holder.
 */
package com.zalranor.detective.module.cases.fiction.fictiondetails

import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.fiction.NovelCommentListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentRequest
import com.zalranor.detective.model.source.bean.fiction.NovelCommentResponse
import com.zalranor.detective.model.source.bean.fiction.NovelDetailsResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.NovelRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import io.reactivex.disposables.Disposable

class FictionDetailsPresenter(val mView: FictionDetailsContract.View2) :
    FictionDetailsContract.Presenter {

    /**
     * Shared by both observer styles below; dispose() acts on what is collected here.
     */
    private val disposables = DisposableHolder()

    private val novelRepository = NovelRepository.setInstance(NovelRemoteSource())

    /**
     * followUser is served by followRepository, built from UserDataSource, while checkFollowState
     * uses userRepository, built from FollowRepository.
     */
    private val followRepository = UserDataSource.getInstance(UserRemoteDataSource())
    private val userRepository = FollowRepository.setInstance(FollowRemoteSource())

    /**
     * The view receives this presenter during construction, before any request is sent.
     */
    init {
        mView.onSuccess2(this)
    }

    /**
     * 获取小说详情
    */
    override fun loadNovelDetails(novelId: String) {
        // Uses getDraftDetail, while loadNovelInfo uses getNovelDetail; both deliver to
        // showNovelDetails, so the view cannot tell from the callback which request answered.
        novelRepository.getDraftDetail(novelId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelDetailsResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
                override fun onNext(response: NovelDetailsResponse) {
                    mView.showNovelDetails(response)
                }
            })
    }

    override fun loadNovelInfo(novelId: String) {
        novelRepository.getNovelDetail(novelId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelDetailsResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
                override fun onNext(response: NovelDetailsResponse) {
                    mView.showNovelDetails(response)
                }
            })
    }

    override fun followUser(uid: String) {
        // The uid is wrapped in a new UserFollowBean as the request body.
        followRepository.followUser(UserFollowBean().also { it.uid = uid })
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowStateResponse>(disposables, mView) {
                override fun onNext(t: FollowStateResponse) {
                    // A toast confirms the follow before the view gets the returned item with
                    // true.
                    ToastUtils.showToastResId(R.string.has_followed)
                    mView.showFollowState(t.item,true)
                }
            })
    }
    override fun checkFollowState(uid: String) {
        userRepository.getFollowStatus(uid).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowListRes>(disposables, mView) {
                override fun onNext(t: FollowListRes) {
                    // Only the first item is used; an empty list leaves the view untouched, so it
                    // keeps whatever follow state it showed before.
                    if (t.items.isNotEmpty()) {
                        // false is passed whatever the item holds; followUser is the only caller
                        // here that passes true.
                        mView.showFollowState(t.items.get(0),false)
                    }
                }
            })
    }

    /**
     * 点赞-小说
     */
    override fun likeNovel(id: String) {
        // The response goes to showNovelLiked with no position, since the novel itself is liked,
        // unlike toggleNovelLike which targets a comment row.
        novelRepository.likeNovel(id).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelLikeResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
                override fun onNext(response: NovelLikeResponse) {
                    mView.showNovelLiked(response)
                }
            })
    }

    /**
     * 取消点赞-小说
     */
    override fun unlikeNovel(id: String) {
        novelRepository.unlikeNovel(id).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelLikeResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: NovelLikeResponse) {
                    mView.showNovelUnliked(response)
                }

            })
    }

    /**
     * 小说评论
     */
    override fun loadComments(id: String, page: Int, pagesize: Int,sort:String) {
        // Same request as loadMoreComments; only the callback differs, showComments here against
        // showMoreComments there, and page, pagesize and sort pass through unchanged.
        novelRepository.getNovelComments(id,page,pagesize,sort)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<NovelCommentListResponse>(disposables, mView) {
                override fun onNext(t: NovelCommentListResponse) {
                    mView.showComments(t)
                }
            })
    }

    /**
     * 加载更多小说评论
     */
    override fun loadMoreComments(id: String, page: Int, pagesize: Int,sort:String) {
        novelRepository.getNovelComments(id,page,pagesize,sort)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<NovelCommentListResponse>(disposables, mView) {
                override fun onNext(t: NovelCommentListResponse) {
                    mView.showMoreComments(t)
                }
            })
    }

    /**
     * 发表评论-小说
     */
    override fun publishComment(id: String, bean: NovelCommentRequest) {
        // The request body is sent as given; the posted comment returns through
        // showCommentPublished, and the presenter changes no list itself.
        novelRepository.postNovelComment(id, bean).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelCommentResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: NovelCommentResponse) {
                    mView.showCommentPublished(response)
                }
            })
    }

    /**
     * 点赞-小说评论
     */
    override fun toggleNovelLike(id: String, position: Int) {
        // Sends likeNovelComment for the comment id given as id; position is held by the observer
        // and returned with showNovelLikedAt so the view can update that row.
        novelRepository.likeNovelComment(id).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelLikeResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: NovelLikeResponse) {
                    mView.showNovelLikedAt(response, position)
                }
            })
    }

    /**
     * 取消点赞-小说评论
     */
    override fun toggleNovelUnlike(id: String, position: Int) {
        // Mirrors toggleNovelLike with unlikeNovelComment, returning through showNovelUnlikedAt
        // with the same position.
        novelRepository.unlikeNovelComment(id).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelLikeResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: NovelLikeResponse) {
                    mView.showNovelUnlikedAt(response, position)
                }
            })
    }

    /**
     * 删除-小说评论
     */
    override fun deleteComment(id: String, commentId: String, itemPosition: Int) {
        // Sends deleteNovelComment and reports through showCommentDeleted
        // with the row position.
        novelRepository.deleteNovelComment(id, commentId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelCommentResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
                // itemPosition is the position given by the caller, not one taken from the
                // response.
                override fun onNext(response: NovelCommentResponse) {
                    mView.showCommentDeleted(response, itemPosition)
                }
            })
    }

    /**
     * Cancels the requests whose disposables the holder collected; call it when the view goes away
     * so results stop reaching mView.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
