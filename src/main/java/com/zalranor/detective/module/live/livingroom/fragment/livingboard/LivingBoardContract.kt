/*
 * Pairs the drawing-board view and presenter as an MVP contract extending the voice-room one. The
 * presenter makes the draw-guess requests, joins the whiteboard room, runs the countdown and saves
 * snapshots, and it reports back through the view methods.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.graphics.Bitmap
import android.view.View
import com.herewhite.sdk.Room
import com.herewhite.sdk.WhiteSdk
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoiceContract

interface LivingBoardContract {

    interface BoardView : LivingVoiceContract.LivingVoiceView<BoardPresenter> {

        fun showDrawStatus(drawStatusResponse: LiveDrawStatusResponse)
        fun onDrawExited()
        fun showDrawRoom(response: LiveDrawStatusResponse)
        /**
         * Receives the seconds remaining, counting down to 0 once per second, from
         * LivingBoardPresenter.startCountdown.
         */
        fun updateCountdown(time: Long)
        /**
         * livingWbId carries the scene path given to joinBoard, and LivingBoardPresenter passes
         * true for mIsWriter.
         */
        fun onBoardJoined(mRoom: Room, livingWbId: String, mIsWriter: Boolean)
        fun showErrorMessage(msg: String)
        fun showReconnectFailed()
        fun showStatusText(reconnectingHint: String)
    }

    interface BoardPresenter : LivingVoiceContract.LivingVoicePresenter {
        fun loadDrawStatus(roomId: String)
        fun joinBoard(boardSdk: WhiteSdk, uuid: String, roomToken: String, scenePath: String)
        fun exitRoom(roomId: String)
        fun submitDrawAction(roomId: String)
        fun requestWithLockedView(roomId: String, view: View?)
        fun cancelDraw(roomId: String)

        fun startCountdown(time: Long)
        fun saveBitmap(bitmap: Bitmap, parentPath: String)
    }
}
