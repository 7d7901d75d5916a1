/*
 * Declares the view and presenter pair for the recommended-room panel. The view gets its presenter
 * through ResultCallback2, and the fragment stores it in onSuccess2. The presenter takes room ids
 * and page numbers, and the view is handed room lists, collect state, live-room lookups and invite
 * results.
 */
package com.zalranor.detective.module.game.gaming.recroom

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.UserRecRoomResItem

interface RecRoomContract {

    interface View2 : ResultCallback2<Presenter> {

        /**
         * 显示推荐房间
         */
        fun showMoreRooms(list: List<LiveRoomDetailResponse>)

        /**
         * With refresh false the fragment only redraws the collect button; with true it also
         * passes isCollected to its actions and closes them.
         */
        fun updateCollectState(isCollected: Boolean, refresh: Boolean = false)

        /**
         * 追加推荐房间
         */
        fun appendMoreRooms(list: List<LiveRoomDetailResponse>)

        /**
         * 显示朋友的房间
         */
        fun showFriendRooms(list: List<UserRecRoomResItem>)

        fun showLiveRoomResult(liveList: List<LiveRoomDetailResponse>)

        fun onInviteSuccess()

    }

    interface Presenter : VoidCallback {
        /**
         * 读取朋友的房间
         */
        fun loadFriendRooms(roomId: String)

        fun loadRecRooms(roomId: String, page: Int, pageSize: Int)

        fun loadMyRooms()

        fun loadCollectState(roomId: String)

        fun loadMoreRooms(roomId: String, page: Int, pageSize: Int)

        fun collectRoom(roomId: String)

        fun cancelCollect(roomId: String)

        fun uncollectRoom(roomId: String)
    }

}
