/*
 * Pairs a view and a presenter for the live-room mode settings: the presenter loads metadata and
 * random names and sends room or mode updates, and the view receives each result through a
 * matching show method.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.mode

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean
import com.zalranor.detective.model.source.bean.UpdateModeBean
import com.zalranor.detective.model.source.response.LiveRandomRoomNameRes
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse

/**
 * 直播间-模式选择
 */
interface ModeContract {

    interface ModeContractView : ResultCallback2<ModeContractPresenter> {
        fun showRandomRoomName(res: LiveRandomRoomNameRes)

        fun showRoomMeta(response: LiveRoomMetaResponse)

        /**
         * Receives true after updateMode succeeds and false after updateRoom succeeds, so one
         * callback serves both requests.
         */
        fun showUpdateResult(isMode: Boolean)
    }

    interface ModeContractPresenter : VoidCallback {
        fun loadRandomRoomName(noise: Int, mode: String?)
        //更新房间信息
        fun updateRoom(roomId: String, updateRoomBean: LiveUpdateRoomBean)

        fun updateMode(roomId: String, updateMode: UpdateModeBean, roomType: Int)

        //加载房间配置项
        fun loadRoomMeta()

    }
}
