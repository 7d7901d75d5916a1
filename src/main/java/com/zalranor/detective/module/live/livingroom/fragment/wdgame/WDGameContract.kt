/*
 * Declares the contract for the word game screen: the presenter runs timers and room API calls,
 * and reports back only through the view's task-done, countdown-tick and room-status callbacks.
 * Both sides extend the live voice contract, so the voice room behaviour comes along with them.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame

import android.view.View
import com.zalranor.detective.model.source.response.WDRoomStatusResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoiceContract

interface WDGameContract {

    interface WDGameView : LivingVoiceContract.LivingVoiceView<WDGameActions> {

        fun onTaskDone(taskId: Int)
        /**
         * Gets the seconds still left. With the shown presenter, the values count down from the
         * rounded-up total to 1.
         */
        fun onCountdownTick(i: Long)
        fun showRoomStatus(status: WDRoomStatusResponse)
    }

    interface WDGameActions : LivingVoiceContract.LivingVoicePresenter {

        fun startCountdown(countdown: Long)
        /**
         * Fires onTaskDone with the same taskId once time milliseconds have passed.
         */
        fun startDelayedTask(time: Long, taskId: Int)
        fun loadRoomStatus(roomId: String)
        fun submitAction(roomId: String, wordView: View?)
        fun startGame(roomId: String)
        fun endRound(roomId: String)
        fun voteForPlayer(roomId: String, idx: Int)
    }
}
