/*
 * Defines how an edit-room screen and its presenter talk to each other. The screen calls the
 * presenter to load tags, level limits, room time and a random name, to update settings or to
 * create a game. Each request has a matching view callback that receives its result. The presenter
 * passes itself to the view through onSuccess2 when it is built.
 */
package com.zalranor.detective.module.game.roomlist.editroom

import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.GameCreateBean
import com.zalranor.detective.model.source.response.GameCreateResponse
import com.zalranor.detective.model.source.response.RandomRoomNameRes
import com.zalranor.detective.model.source.response.RoomTimeResponse

interface EditRoomContract {


    interface EditRoomPresenter : VoidCallback {

        fun updateRoomSetting(request: DetectiveMessages.UpdateRoomSettingRequest)

        fun createGame(bean: GameCreateBean)

        /**
         * The implementation passes type as the game type when it fetches room labels.
         */
        fun loadTags(type: Int)

        fun loadLevelLimits()

        fun loadRoomTime()

        fun loadRandomRoomName()
    }


    interface EditRoomView : ResultCallback2<EditRoomPresenter> {

        /**
         * Tags and level limits both arrive as RoomOption lists, so one picker model can show
         * either.
         */
        fun showRoomTags(list: List<RoomOption>)

        fun showLevelLimits(list: List<RoomOption>)

        fun showRoomTime(response: RoomTimeResponse)

        fun showRandomRoomName(response: RandomRoomNameRes)

        fun onRoomSettingUpdated()

        fun onGameCreated(response: GameCreateResponse)
    }

}
