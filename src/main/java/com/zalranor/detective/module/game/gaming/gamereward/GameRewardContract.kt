/*
 * Declares both sides of the game-reward screen. The view shows a fetched room result and can ask
 * for a new one. The presenter buys props, fetches results after a delay and inherits a dispose
 * hook from VoidCallback.
 */
package com.zalranor.detective.module.game.gaming.gamereward

import android.view.View
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.PropPurchaseBean

interface GameRewardContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showResult(result: DetectiveMessages.RoomGameResultResponse)
        fun onRequestResult()
    }

    interface Presenter : VoidCallback {

        /**
         * The delay is in milliseconds. The shown presenter waits that long before it issues the
         * request.
         */
        fun requestGameResultDelayed(request: DetectiveMessages.GetRoomGameResultRequest, delay: Long)
        fun purchaseProp(bean: PropPurchaseBean, target: View?)
    }
}
