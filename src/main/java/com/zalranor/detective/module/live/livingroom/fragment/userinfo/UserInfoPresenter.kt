/*
 * Loads what a user's info panel in a live room shows: profile detail, follow state, live-room
 * settings and blacklist state, and game records. Each request runs through a repository, is moved
 * to the main thread and passes its result to one View2 method. Every subscription lands in the
 * single followHelper holder: follow adds its own in onSubscribe, and the others register through
 * CallbackObserver, so dispose cancels everything pending. fetchLiveState merges two requests with
 * zip into one LiveUserDetailStateResponse, substituting a default blacklist response when the
 * caller is neither room master nor assistant.
 */
package com.zalranor.detective.module.live.livingroom.fragment.userinfo

import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.signalbean.LiveUserDetailStateResponse
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.LiveExistResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.model.source.response.WolfGameRecordRes
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class UserInfoPresenter(val view: UserInfoContract.View2) : UserInfoContract.Presenter {

    /**
     * Collects all requests, so dispose cancels them.
     */
    private val followHelper = DisposableHolder()

    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())

    private val liveRepository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    init {
        // Registers with the view at construction, as UserSoupPresenter does.
        view.setPresenter(this)
    }

    override fun dispose() {
        // Disposing the holder cancels follow, detail, live-state and record requests alike.
        followHelper.dispose()
    }

    /**
     * Only fetchFollowList uses this repository, so it is created on that method's first call.
     */
    private val followRepository by lazy {
        FollowRepository.getInstance(FollowRemoteSource())
    }

    override fun fetchFollowList(uid: String) {
        followRepository.getFollowStatus(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<FollowListRes>(followHelper, view) {
                    override fun onNext(res: FollowListRes) {
                        // Only the first entry is shown; an empty list calls nothing, so the view
                        // keeps its previous follow state.
                        if (res.items.isNotEmpty()) {
                            view.showFollowState(res.items[0])
                        }
                    }

                })
    }

    override fun follow(bean: UserFollowBean) {
        userRepository.followUser(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    override fun onNext(followStateResponse: FollowStateResponse) {
                        // The toast appears on every successful response, before the view's follow
                        // state is updated.
                        ToastUtils.showToastResId(R.string.has_followed)
                        val item = followStateResponse.item
                        view.showFollowState(item)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        followHelper.addDisposable(d)
                    }
                })
    }

    override fun fetchUserDetail(uid: String) {
        userRepository.getUserInfo(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserDetailInfoResponse>(followHelper, view) {
                    override fun onNext(response: UserDetailInfoResponse) {
                        view.showUserDetail(response)
                    }

                })
    }

    override fun fetchLiveState(roomId: String, uid: String, isRoomMasterOrAssistant: Boolean) {
        val getSettingSource = userRepository.getUserSettings(uid).compose(RxSchedulers.ioToMainThread())
        // When the flag is false, EmptyLiveSource emits one default LiveExistResponse and
        // completes, so zip still receives a second value and emits once.
        val getBlackListSource = if (isRoomMasterOrAssistant) liveRepository.checkBlacklist(roomId, uid, 1).compose(RxSchedulers.ioToMainThread()) else Observable.create(EmptyLiveSource)
        // zip pairs the first emission of each source, and an error from either one fails the
        // whole result.
        Observable.zip(getSettingSource, getBlackListSource, DetailCombiner)
                .subscribe(object : CallbackObserver<LiveUserDetailStateResponse>(followHelper, view) {
                    override fun onNext(liveUserDetailStateResponse: LiveUserDetailStateResponse) {
                        view.showLiveUserState(liveUserDetailStateResponse)
                    }
                })
    }

    override fun fetchWolfRecords(uid: String) {
        // Uses getWolfTwelveStats and reports to showWolfRecords, while fetchRecentWolfRecords
        // uses getWolfStats and showRecentWolfRecords with the same response type.
        userRepository.getWolfTwelveStats(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<WolfGameRecordRes>(followHelper, view) {
                    override fun onNext(res: WolfGameRecordRes) {
                        view.showWolfRecords(res)
                    }

                })
    }

    override fun fetchRecentWolfRecords(uid: String) {
        userRepository.getWolfStats(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<WolfGameRecordRes>(followHelper, view) {
                    override fun onNext(res: WolfGameRecordRes) {
                        view.showRecentWolfRecords(res)
                    }

                })
    }

    /**
     * Builds the combined state from the settings and blacklist responses. playerInfo is never
     * null: it takes the first settings item, or a new PlayerInfo when items is null or empty, and
     * existResponse is passed through unchanged.
     */
    private object DetailCombiner : io.reactivex.functions.BiFunction<UserSettingResponse, LiveExistResponse, LiveUserDetailStateResponse> {

        override fun apply(response: UserSettingResponse, liveExistResponse: LiveExistResponse): LiveUserDetailStateResponse {
            return LiveUserDetailStateResponse().apply {
                playerInfo = if (response.items != null && response.items.size > 0) {
                    response.items[0]
                } else {
                    UserSettingResponse.PlayerInfo()
                }
                existResponse = liveExistResponse
            }
        }

    }

    /**
     * Stateless, so one instance serves every call; each subscription still gets its own new
     * LiveExistResponse, followed by completion.
     */
    private object EmptyLiveSource : ObservableOnSubscribe<LiveExistResponse> {
        override fun subscribe(emitter: ObservableEmitter<LiveExistResponse>) {
            emitter.onNext(LiveExistResponse())
            emitter.onComplete()
        }

    }

}
