/*
 * Runs the topic-details screen's requests and maps each successful response to one view callback.
 * Topic, list and like calls go through a DynamicRemoteSource. Following users goes through a
 * UserRepository created on first use, and scheduleRefresh uses an Rx timer instead of a request.
 * Every observer is given the single DisposableHolder, either in CallbackObserver's constructor or
 * in onSubscribe, and dispose releases it.
 */
package com.zalranor.detective.module.plaza.topicdetails

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource
import com.zalranor.detective.model.source.repository.UserRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FollowStateResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class TopicDetailsPresenter(val view: TopicDetailsContract.View2) :
    TopicDetailsContract.Presenter {
    /**
     * Uses BaseObserver and adds its disposable itself, unlike the CallbackObserver methods, which
     * receive the holder in their constructor.
     */
    override fun loadTopicDetail(tagId: Int) {
        repository.getTagDetail(tagId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<Any>(view) {
                override fun onNext(t: Any) {
                    t as DynamicTopicResponse
                    view.showTopicDetail(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    requestHelper.addDisposable(d)
                }
            })
    }

    override fun followUser(bean: UserFollowBean) {
        userRepository.followUser(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Any>(requestHelper, view) {
                override fun onNext(t: Any) {
                    t as FollowStateResponse
                    // The view gets back the same bean that was sent. The FollowStateResponse is
                    // only type-checked by the cast and none of its data is used.
                    view.onFollowChanged(bean)
                }
            })
    }

    /**
     * No paging state is kept here. The caller supplies all five values on each call and receives
     * the whole response through showDynamicList.
     */
    override fun loadDynamicList(tagId: Int, firstId: Int, lastId: Int, type: Int, sort: Int?) {
        repository.getSquareNews(tagId, firstId, lastId, type, sort)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Any>(requestHelper, view) {
                override fun onNext(t: Any) {
                    t as DynamicTopicResponse.DynamicListResponse
                    view.showDynamicList(t)

                }
            })
    }

    /**
     * Like and unlike report only success and pass no ID back, so the view has to know which
     * dynamic the call was for.
     */
    override fun likeDynamic(dynamicId: Int) {
        repository.likeNews(dynamicId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<Any>(view) {
                override fun onNext(t: Any) {
                    t as BaseResponse
                    view.onDynamicLiked()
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
                    view.onDynamicUnliked()
                }
            })
    }

    /**
     * pos is only echoed back to onDynamicRemoved so the view can drop that row. The server
     * receives only dynamicId.
     */
    override fun removeDynamic(dynamicId: Int, pos: Int) {
        repository.deleteNews(dynamicId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Any>(requestHelper, view) {
                override fun onNext(t: Any) {
                    t as BaseResponse
                    view.onDynamicRemoved(pos)
                }
            })
    }

    override fun likeTopic(tagId: Int) {
        // On success the view gets onTopicLikeChanged(true) as the new like state. On failure it is
        // not called.
        repository.likeTag(tagId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Any>(requestHelper, view) {
                override fun onNext(t: Any) {
                    t as BaseResponse
                    view.onTopicLikeChanged(true)
                }
            })
    }

    /**
     * The counterpart of likeTopic: onTopicLikeChanged(false) is sent only from onNext, after the
     * request succeeds.
     */
    override fun unlikeTopic(tagId: Int) {
        repository.unlikeTag(tagId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Any>(requestHelper, view) {
                override fun onNext(t: Any) {
                    t as BaseResponse
                    view.onTopicLikeChanged(false)
                }
            })
    }

    /**
     * Observable.timer emits a single 0L after time milliseconds and completes, so
     * onRefreshRequested fires once. For example, scheduleRefresh(2000) asks for a refresh two
     * seconds later. Calling it again starts another independent timer; it does not reset the
     * first one.
     */
    override fun scheduleRefresh(time: Long) {
        Observable.timer(time, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<Any>(requestHelper, view) {
                override fun onNext(t: Any) {
                    // The timer's value is always 0L and is not used.
                    t as Long
                    view.onRefreshRequested()
                }
            })
    }


    private val repository: DynamicRemoteSource = DynamicRemoteSource.obtain(PlazaRemoteSource())
    /**
     * by lazy delays creating the repository until followUser first runs. Kotlin's default lazy is
     * synchronized, so concurrent first calls still share one instance.
     */
    private val userRepository: UserRepository by lazy { UserRepository.getInstance(UserRemoteDataSource()) }

    private val requestHelper = DisposableHolder()

    /**
     * Runs after repository and requestHelper are initialised, because initialisers and init
     * blocks run in declaration order. The view can therefore call any method as soon as it
     * receives the presenter.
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
