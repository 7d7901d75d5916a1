/*
 * Pairs a presenter that issues game-room and playbook requests with a view that receives each
 * result, and the view gets its presenter through onSuccess2 from ResultCallback2. Calls pair up
 * as quickStart to showQuickStartRooms, joinRoom to showRoomJoined, fetchRoomDetail to
 * showRoomDetail, and createGame to showGameCreated. The view's own createGame lets the
 * presenter's purchase check route back into Presenter.createGame.
 */
package com.zalranor.detective.module.info.userinfo.invitegame

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.GameCreateResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.QuickStartResponse
import com.zalranor.detective.model.source.response.RoomDetailResponse
import com.zalranor.detective.model.source.response.RoomJoinResponse

interface InviteGameContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showPlaybookDetail(response: PlayBookDetailResponse)

        fun showQuickStartRooms(quickStartResponse: QuickStartResponse)
        fun showRoomJoined(response: RoomJoinResponse)
        fun showRoomDetail(response: RoomDetailResponse)
        fun openPlaybookDetail(playbook_id: String)
        fun createGame(playbookId: String)
        fun showGameCreated(response: GameCreateResponse, playBookId: String, playbookName: String, playbookImage: String)
    }

    interface Presenter : VoidCallback {
        fun quickStart(from: String, playbookId: String)

        fun joinRoom(playbookId: String)

        fun fetchRoomDetail(roomId: String)


        fun createGame(playbookId: String)
    }
}
