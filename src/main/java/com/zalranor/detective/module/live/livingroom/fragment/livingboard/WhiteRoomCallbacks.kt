/*
 * Room callbacks passed to each joinRoom attempt in LivingBoardPresenter. They log phase changes
 * by name and state changes without details, and do nothing else.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import com.herewhite.sdk.AbstractRoomCallbacks
import com.herewhite.sdk.domain.RoomPhase
import com.herewhite.sdk.domain.RoomState
import com.zalranor.detective.utils.log.LogHelper

class WhiteRoomCallbacks internal constructor() : AbstractRoomCallbacks() {
    override fun onPhaseChanged(phase: RoomPhase?) {
        LogHelper.logError("onPhaseChanged   " + phase?.name)
    }

    override fun onRoomStateChanged(modifyState: RoomState) {
        LogHelper.logError("onRoomStateChanged")
    }
}
