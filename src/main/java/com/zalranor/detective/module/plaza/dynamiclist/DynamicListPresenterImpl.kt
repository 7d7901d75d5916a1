/*
 * Connects the dynamic list screen to two remote repositories. Each presenter method starts one
 * request, composes it with RxSchedulers.ioToMainThread, and on a result calls one view method,
 * passing back any ids, beans or positions the caller supplied. Each observer is either given
 * mDisposable or adds its disposable to it in onSubscribe, and dispose clears that holder. The
 * presenter hands itself to the view from init, so the view gets its reference as soon as it
 * constructs the presenter. loadDynamicList also rewrites item types before the list reaches the
 * view.
 */
package com.zalranor.detective.module.plaza.dynamiclist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.NewsSearchTopicResponse
import com.zalranor.detective.model.source.bean.plaza.PubVisibleRangeBean
import com.zalranor.detective.model.source.bean.plaza.RecommendFriendResponse
import com.zalranor.detective.model.source.bean.plaza.StickyDynamicBean
import com.zalranor.detective.model.source.bean.plaza.UpdateDynamicComemntBean
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DynamicCommentUpdateRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DynamicListPresenterImpl(val view: DynamicListContract.DynamicListView) :
    DynamicListContract.DynamicListPresenter {
    /**
     * Collects the subscriptions of all requests so that one dispose call ends them together.
     */
    private val mDisposable = DisposableHolder()
    private val plazaRepository = DynamicRemoteSource.obtain(PlazaRemoteSource())
    /**
     * Built lazily, so it is created only when followUser or followUserWithPosition first runs.
     */
    private val userRepository by lazy { UserDataSource.getInstance(UserRemoteDataSource()) }

    init {
        // Runs during construction, so the view must already be able to accept the presenter when
        // it calls this constructor.
        view.onSuccess2(this)
    }

    override fun dispose() {
        mDisposable.dispose()
    }

    override fun stickDynamic(bean: StickyDynamicBean) {
        // Only success is reported, through onStickSuccess; nothing from the response is passed
        // on.
        plazaRepository.toppingNews(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(mDisposable, view) {
            override fun onNext(base: BaseResponse) {
                view.onStickSuccess()
            }
        })
    }

    override fun updateComment(bean: UpdateDynamicComemntBean) {
        plazaRepository.updateNewsCommentSwitch(bean)
            .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<DynamicCommentUpdateRes>(mDisposable, view) {
                override fun onNext(data: DynamicCommentUpdateRes) {
                    // Reports news_id and is_no_comment from the request bean, not from the
                    // response, so the view receives the values it asked for.
                    view.onShieldCommentSuccess(bean.news_id, bean.is_no_comment)
                }
            })
    }

    override fun scheduleRefresh(delay: Long) {
        // The timer is kept in mDisposable, so dispose cancels a pending refresh as well.
        Observable
            .timer(delay, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<Long>(mDisposable, view) {
                override fun onNext(aLong: Long) {
                    view.onDelayFinished()
                }

            })
    }

    override fun loadDynamicList(type: Int, obj_id: Int?, news_visible: Int, page: Int, pageSize: Int) {
        (if (type == 6 && obj_id == 2)
            plazaRepository.getMyNewsList(page, pageSize) else plazaRepository.getSquareNews(type, news_visible, page, pageSize, null))
            .map { list ->
                // Type 6 items get item type 111 when extra_type is 5, else 110;
                // outside list type 6 only items with is_top_pub == 1 are changed
                if (type == 6) {
                    list.items.forEach { item ->
                        if (item.handledType() && item.type == 6) {
                            if (item.extra_type != null && item.extra_type == 5)
                                item.updateItemType(111)
                            else item.updateItemType(110)
                        }

                    }
                } else {
                    list.items.forEach { item ->
                        if (item.handledType() && item.type == 6) {
                            // On a null is_top_pub the safe call yields null, and null == true is
                            // false, so the item is left alone. For example, with list type 3, an
                            // item of type 6 with is_top_pub 1 and extra_type 5 becomes 111, while
                            // the same item with is_top_pub null keeps its type.
                            if (item.is_top_pub?.equals(1) == true) {
                                if (item.extra_type != null && item.extra_type == 5) {
                                    item.updateItemType(111)
                                } else {
                                    item.updateItemType(110)
                                }
                            }
                        }

                    }
                }
                list
            }
            .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<DynamicTopicResponse.DynamicListResponse>(mDisposable, view) {
                override fun onError(e: Throwable) {
                    // Runs the base error handling first, then also passes the same throwable to
                    // onLoadError. No other request in this presenter overrides onError.
                    super.onError(e)
                    view.onLoadError(e)
                }

                override fun onNext(data: DynamicTopicResponse.DynamicListResponse) {
                    view.showDynamicList(data)
                }


            })
    }

    override fun followUser(bean: UserFollowBean) {
        // The view receives the bean that was sent, not the FollowStateResponse.
        userRepository.followUser(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<FollowStateResponse>(mDisposable, view) {
            override fun onNext(data: FollowStateResponse) {
                view.onFollowSuccess(bean)
            }
        })
    }

    override fun followUserWithPosition(bean: UserFollowBean, position: Int) {
        userRepository.followUser(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<FollowStateResponse>(mDisposable, view) {
            override fun onNext(data: FollowStateResponse) {
                // Sends the same request as followUser; the only difference is that the caller's
                // position comes back with the bean.
                view.onFollowSuccessAt(bean, position)
            }
        })
    }

    override fun loadRecommendFriends(pos: Int) {
        plazaRepository.getRecommendFriends().compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<RecommendFriendResponse>(mDisposable, view) {
            override fun onNext(data: RecommendFriendResponse) {
                // pos is never sent to the server; it only tells the view where to place the
                // recommended friends.
                view.showRecommendFriends(data, pos)
            }
        })
    }

    override fun updateVisibleRange(pubVisibleRangeBean: PubVisibleRangeBean) {
        plazaRepository.setNewsVisibleTime(pubVisibleRangeBean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(mDisposable, view) {
            override fun onNext(data: BaseResponse) {
                // Passes back the bean that was sent, not response data.
                view.onVisibleRangeUpdated(pubVisibleRangeBean)
            }
        })
    }

    override fun deleteDynamic(id: Int) {
        // Sends likeNews with the id and on success calls onDynamicDeleted, with no id or position
        // attached.
        plazaRepository.likeNews(id).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onSubscribe(d: Disposable) {
                // Passes false as the second argument to the base onSubscribe before registering
                // the disposable for dispose.
                super.onSubscribe(d, false)
                mDisposable.addDisposable(d)
            }

            override fun onNext(data: BaseResponse) {
                view.onDynamicDeleted()
            }
        })
    }

    override fun unstickDynamic(id: Int) {
        // Sends unlikeNews with the id; on success the view only gets onUnstickSuccess.
        plazaRepository.unlikeNews(id).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(mDisposable, view) {
            override fun onNext(data: BaseResponse) {
                view.onUnstickSuccess()
            }
        })
    }

    override fun shieldComment(id: Int, pos: Int) {
        // Sends deleteNews with the id. pos is used only in the callback, so the view is told
        // which row index to remove once the request succeeds.
        plazaRepository.deleteNews(id).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(mDisposable, view) {
            override fun onNext(data: BaseResponse) {
                view.onItemRemoved(pos)
            }
        })
    }

    override fun searchTopics(newsId: Int) {
        // Requests recommended tags for newsId and hands the whole response to showNewsTopics.
        plazaRepository.getRecommendTags(newsId).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<NewsSearchTopicResponse>(mDisposable, view) {
            override fun onNext(data: NewsSearchTopicResponse) {
                view.showNewsTopics(data)
            }
        })
    }

}
