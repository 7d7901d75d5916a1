/*
 * Loads one post's detail and its author's follow state. It also runs the post's comment, like,
 * sticky, comment-switch, follow and delete actions, each as one request whose success goes to one
 * View2 method. Post requests go through dynamicRepository, follow status through the lazily built
 * followRepository, and following through userRepository. Each observer either gets the shared
 * disposables holder in its constructor or adds its Disposable in onSubscribe, and dispose()
 * releases the holder.
 */
package com.zalranor.detective.module.plaza.dynamicdetail

import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.StickyDynamicBean
import com.zalranor.detective.model.source.bean.plaza.UpdateDynamicComemntBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DynamicCommentUpdateRes
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import io.reactivex.disposables.Disposable

class DynamicDetailPresenter(val view: DynamicDetailContract.View2) : DynamicDetailContract.Presenter {
    private val disposables = DisposableHolder()
    private val dynamicRepository = DynamicRemoteSource.obtain(PlazaRemoteSource())

    init {
        // Kotlin runs initializers in declaration order, so userRepository is still unassigned
        // while onSuccess2 executes. At that point dynamicRepository and disposables are ready,
        // and followRepository is built only on first use.
        view.onSuccess2(this)
    }

    /**
     * Only loadFollowState touches it, so FollowRepository.getInstance runs on the first call to
     * that method.
     */
    private val followRepository: FollowRepository by lazy {
        FollowRepository.getInstance(FollowRemoteSource())
    }
    /**
     * Used only by followUser.
     */
    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())

    override fun dispose() {
        disposables.dispose()
    }

    override fun setSticky(bean: StickyDynamicBean) {
        dynamicRepository.toppingNews(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                override fun onNext(response: BaseResponse) {
                    view.showStickyUpdated()
                }
            })
    }

    /**
     * Fetches the whole post by id and passes the response to showDynamic.
     */
    override fun loadDynamicDetail(id: Int) {
        dynamicRepository.getNewsDetail(id)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<DynamicTopicResponse.DynamicResponse>(disposables, view) {
                override fun onNext(response: DynamicTopicResponse.DynamicResponse) {
                    view.showDynamic(response)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

            })
    }

    /**
     * Sends the map as a reply to post id, the same request publishComment makes. The returned
     * comment goes to showNewComment.
     */
    override fun addComment(id: Int, map: Map<String, Any>) {
        dynamicRepository.replyToNews(id, map)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<DynamicTopicResponse.DynamicCommentResponse>(view) {
                override fun onNext(response: DynamicTopicResponse.DynamicCommentResponse) {
                    view.showNewComment(response)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    override fun loadFollowState(uid: String) {
        followRepository.getFollowStatus(uid)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowListRes>(disposables, view) {
                override fun onNext(res: FollowListRes) {
                    // Only the first item is used. An empty items list leads to no view call at
                    // all, and a list of three items shows only the first.
                    if (res.items.isNotEmpty()) {
                        view.showFollowState(res.items.first())
                    }
                }

            })
    }

    override fun followUser(uid: String) {
        // The request bean carries only the uid. On success the has_followed toast appears before
        // showFollowState receives the item from this response.
        userRepository.followUser(UserFollowBean().also { it.uid = uid })
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowStateResponse>(disposables, view) {
                override fun onNext(response: FollowStateResponse) {
                    ToastUtils.showToastResId(R.string.has_followed)
                    view.showFollowState(response.item)
                }
            })
    }

    override fun updateComment(bean: UpdateDynamicComemntBean) {
        dynamicRepository.updateNewsCommentSwitch(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<DynamicCommentUpdateRes>(disposables, view) {
                override fun onNext(res: DynamicCommentUpdateRes) {
                    // The response goes unread. For example, a bean with news_id 12 and
                    // is_no_comment 1 yields onCommentSwitchUpdated(12, 1) whatever the server
                    // returns.
                    view.onCommentSwitchUpdated(bean.news_id, bean.is_no_comment)
                }
            })
    }

    /**
     * Unlike likeDynamic, this passes disposables to the CallbackObserver constructor. Success
     * sends false to updateLikeState.
     */
    override fun unlikeDynamic(id: Int) {
        dynamicRepository.unlikeNews(id)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                override fun onNext(response: BaseResponse) {
                    view.updateLikeState(false)
                }
            })
    }

    override fun likeDynamic(id: Int) {
        dynamicRepository.likeNews(id)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(response: BaseResponse) {
                    view.updateLikeState(true)
                }

                override fun onSubscribe(d: Disposable) {
                    // Same pattern as addComment: this BaseObserver is built without the holder,
                    // so the Disposable is added to disposables here.
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)

                }
            })
    }

    override fun deleteDynamic(id: Int) {
        // The view hears onDynamicDeleted only after deleteNews succeeds.
        dynamicRepository.deleteNews(id)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                override fun onNext(response: BaseResponse) {
                    view.onDynamicDeleted()
                }
            })
    }
}
