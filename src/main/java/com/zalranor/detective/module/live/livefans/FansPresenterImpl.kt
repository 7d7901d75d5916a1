/*
 * Loads a live room's fans page by page, and for each non-empty page makes a second request for
 * follow status before passing the list to the view. It also sends the notify-all and follow
 * requests. Every stream switches to the main thread through ioToMainThread, and every
 * subscription ends up in one DisposableHolder that dispose() releases. The constructor registers
 * the presenter with its view, so creating it is enough to wire the screen. loadFans and
 * loadMoreFans differ only in the flag they pass to handleResult, which decides whether the view
 * replaces its list or appends to it.
 */
package com.zalranor.detective.module.live.livefans

import android.util.ArrayMap
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.LiveUserResponse
import io.reactivex.disposables.Disposable

class FansPresenterImpl(val view: LiveFansContract.FansView) :
    LiveFansContract.FansPresenter {

    /**
     * This holder is shared by all requests: the BaseObserver subclasses add themselves in
     * onSubscribe, and the CallbackObserver instances receive it in their constructor.
     */
    private val disposables = DisposableHolder()

    private val repository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    init {
        // Initializers run in declaration order, so userRepository and followRepository are not
        // set yet at this point, and setPresenter must not call back into the presenter.
        view.setPresenter(this)
    }

    /**
     * Built on first use, which is the first follow request.
     */
    private val userRepository by lazy {
        UserDataSource.getInstance(UserRemoteDataSource())
    }

    private val followRepository = FollowRepository.getInstance(FollowRemoteSource())

    override fun dispose() {
        disposables.dispose()
    }


    override fun notifyAllFans(roomId: String) {
        repository.noticeFans(roomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(t: BaseResponse) {
                    view.showNotifyAllSuccess()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Added so that dispose() also cancels a notify request that is still pending.
                    disposables.addDisposable(d)
                }
            })
    }

    override fun follow(userFollowBean: UserFollowBean) {
        userRepository.followUser(userFollowBean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(
                object : CallbackObserver<FollowStateResponse>(disposables, view) {
                    override fun onNext(t: FollowStateResponse) {
                        // The view uses the returned item's id and follow status to update the
                        // matching row.
                        view.onFollowSuccess(t.item)
                    }
                }
            )
    }

    override fun loadFans(roomId: String, page: Int, pageSize: Int) {
        repository.getRoomFans(roomId, page, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<List<LiveUserResponse>>(view) {
                override fun onNext(t: List<LiveUserResponse>) {
                    // false makes handleResult call showFans, which replaces the list.
                    handleResult(t, false)
                }

                // Registered with the holder so that dispose() disposes any request still in
                // flight.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }
            })
    }

    override fun loadMoreFans(roomId: String, page: Int, pageSize: Int) {
        repository.getRoomFans(roomId, page, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<List<LiveUserResponse>>(view) {
                override fun onNext(t: List<LiveUserResponse>) {
                    // true makes handleResult call showMoreFans, which appends to the list.
                    handleResult(t, true)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }
            })
    }

    // Looks up the follow state of every listed user before handing the list to the view
    private fun handleResult(list: List<LiveUserResponse>, isloadmore: Boolean) {
        // An empty page skips the status lookup. During load-more it reaches the view as the
        // end-of-data signal.
        if (list.isEmpty()) {
            if (isloadmore) {
                view.showMoreFans(list)
            } else {
                view.showFans(list)
            }
            return
        }

        // Builds the comma-joined id list and a map from id to row. For example, ids a, b and c
        // give "a,b,c". If an id appears twice, the map keeps the later row, so only that row gets
        // the looked-up state.
        val builder = StringBuilder()
        val arrayMap = ArrayMap<String, LiveUserResponse>()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            arrayMap[next.id] = next
            builder.append(next.id)
            // The comma is added only between ids, so the string has no trailing separator.
            if (iterator.hasNext()) {
                builder.append(",")
            }
        }
        // If this lookup fails, the page is still shown with the follow states it came with.
        followRepository.getFollowStatus(builder.toString()).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowListRes>(disposables, view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (isloadmore) view.showMoreFans(list) else view.showFans(list)
                }

                override fun onNext(t: FollowListRes) {
                    t.items.forEach {
                        // Ids the server returns that are not on this page are ignored. Matching
                        // rows are changed in place, so list itself carries the new states to the
                        // view.
                        if (arrayMap.containsKey(it.id)) {
                            arrayMap[it.id]?.followState = it.follow_status
                        }
                    }
                    if (isloadmore) {
                        view.showMoreFans(list)
                    } else {
                        view.showFans(list)
                    }
                }
            })
    }


}
