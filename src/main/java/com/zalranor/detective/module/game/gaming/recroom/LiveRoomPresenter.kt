/*
 * Connects a live-room view to the live-room data source. Each load or action method sends one
 * repository request on an IO thread, switches the result to the main thread and passes the
 * success payload to a single view callback. Every observer is built with the same
 * DisposableHolder and the same view. dispose() calls dispose on that holder, so the owner should
 * call it when the view goes away. The presenter registers itself with the view in its
 * constructor.
 */
package com.zalranor.detective.module.game.gaming.recroom

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.LiveRoomFavoriteResponse
import com.zalranor.detective.model.source.response.UserRecRoomResItem

class LiveRoomPresenter constructor(val view: RecRoomContract.View2) :
    RecRoomContract.Presenter {


    /**
     * Shared by every subscription in this class, and cleared in one step by dispose().
     */
    private val netHelper = DisposableHolder()

    /**
     * A new LiveRoomRemoteSource is created for each presenter and handed to getInstance.
     */
    private val liveRepository: LiveRoomDataSource =
        LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    init {
        // netHelper and liveRepository are declared above this block, so they are already
        // initialized if the view calls the presenter during setPresenter.
        view.setPresenter(this)
    }


    /**
     * Sends the same request as loadMoreRooms. The only difference is which view callback receives
     * the list: showMoreRooms here, appendMoreRooms there.
     */
    override fun loadRecRooms(roomId: String, page: Int, pageSize: Int) {
        liveRepository.getRecommendedRooms(roomId,page,pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<List<LiveRoomDetailResponse>>(netHelper, view) {
                override fun onSuccess(t: List<LiveRoomDetailResponse>) {
                    view.showMoreRooms(t)
                }
            })
    }

    override fun loadMoreRooms(roomId: String, page: Int, pageSize: Int) {
        liveRepository.getRecommendedRooms(roomId,page,pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<List<LiveRoomDetailResponse>>(netHelper, view) {
                override fun onSuccess(t: List<LiveRoomDetailResponse>) {
                    view.appendMoreRooms(t)
                }

            })
    }

    override fun loadCollectState(roomId: String) {
        liveRepository.getFavoriteRoom(roomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<LiveRoomFavoriteResponse>(netHelper, view) {
                override fun onSuccess(t: LiveRoomFavoriteResponse) {
                    // The second argument is false for state fetched from the server and true for
                    // state changed by collectRoom or cancelCollect.
                    view.updateCollectState(t.isIs_favorite,false)
                }
            })
    }

    override fun collectRoom(roomId: String) {
        liveRepository.favoriteRoom(roomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
                override fun onSuccess(t: BaseResponse) {
                    // Sets the state to true as soon as the request succeeds, without fetching the
                    // state again.
                    view.updateCollectState(true,true)
                }
            })

    }

    /**
     * Despite its name, this sends the invite request and reports onInviteSuccess. Removing a
     * favorite goes through cancelCollect.
     */
    override fun uncollectRoom(roomId: String) {
        liveRepository.inviteFavoriteRoom(roomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
                override fun onSuccess(t: BaseResponse) {
                    view.onInviteSuccess()
                }
            })
    }

    override fun cancelCollect(roomId: String) {
        liveRepository.unfavoriteRoom(roomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
                override fun onSuccess(t: BaseResponse) {
                   view.updateCollectState(false,true)
                }
            })
    }

    override fun loadMyRooms() {
        liveRepository.getMyRooms()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<List<LiveRoomDetailResponse>>(netHelper, view) {
                override fun onSuccess(t: List<LiveRoomDetailResponse>) {
                    view.showLiveRoomResult(t)
                }
            })
    }

    override fun loadFriendRooms(roomId: String) {
        liveRepository.getRecommendedUsers(roomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<List<UserRecRoomResItem>>(netHelper, view) {
                override fun onSuccess(t: List<UserRecRoomResItem>) {
                    view.showFriendRooms(t)
                }
            })
    }

    /**
     * After this call, onSuccess callbacks from requests still in flight are not expected to reach
     * the view.
     */
    override fun dispose() {
        netHelper.dispose()
    }
}
