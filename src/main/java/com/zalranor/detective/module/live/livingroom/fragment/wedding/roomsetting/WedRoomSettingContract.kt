/*
 * Pairs the wedding room settings view with its presenter. The view receives the presenter through
 * ResultCallback2 and gets room detail, wedding info and update success from it. The presenter
 * takes a roomId on every call, and its dispose comes from VoidCallback.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean
import com.zalranor.detective.model.source.bean.UpdateRoomMuteBean
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.WeddingInfoRes

interface WedRoomSettingContract {

    interface RoomSettingView: ResultCallback2<RoomSettingPresenter> {
        fun showRoomDetail(response: LiveRoomDetailResponse)
        fun onUpdateSuccess()

        fun showWeddingInfo(response: WeddingInfoRes)
    }

    interface RoomSettingPresenter : VoidCallback {
        fun loadRoomDetail(roomId: String)
        fun updateRoomMute(roomId: String, bean: UpdateRoomMuteBean)
        fun updateRoomInfo(roomId: String, bean: LiveUpdateRoomBean)
        fun uploadRoomCover(path: String, roomId: String)
        fun loadWeddingInfo(roomId: String)
    }
}
