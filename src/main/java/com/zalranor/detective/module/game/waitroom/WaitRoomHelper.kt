package com.zalranor.detective.module.game.waitroom

import com.zalranor.detective.DetectiveMessages

/**
 * Sends a player of the wait room back to the waiting zone through the room's presenter.
 */
class WaitRoomHelper(private val activity: WaitRoomActivity) {

    fun canReturnToWait(uid: String): Boolean {
        return activity.presenter?.isPlayerInRoom(uid) == true
    }

    fun returnToWait(uid: String) {
        activity.presenter?.showForcePlayerToWait(
            DetectiveMessages.ForcePlayerToWaitingZoneRequest.newBuilder().setKey(activity.roomId).setTargetUserId(uid).build()
        )
    }
}
