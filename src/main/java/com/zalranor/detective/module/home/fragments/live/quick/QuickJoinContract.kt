/*
 * Declares the quick-join view and presenter pair: the presenter looks up rooms for a game mode or
 * for a comma-separated id string, and the view receives each room list.
 */
package com.zalranor.detective.module.home.fragments.live.quick

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse

interface QuickJoinContract {
    interface Presenter : VoidCallback {
        fun selectGameMode(gameId: Int)
        fun joinRooms(ids: String)

    }

    interface View2 : ResultCallback2<Presenter> {
        fun onRoomsAvailable(rooms: List<LiveRoomDetailResponse>)
        fun onJoinedRoomsLoaded(rooms: List<LiveRoomDetailResponse>)
    }


}
