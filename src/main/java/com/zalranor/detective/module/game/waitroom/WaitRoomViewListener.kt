/*
 * Implements the wait user presenter callbacks by delegating to the wait room activity. Kicking
 * and exiting both open the activity's kick-out options, while ownership and presence checks read
 * the activity's room info and character lookup. Swapping a character first asks for confirmation
 * in a dialog whose right button sends a swap request through the activity's game stream service.
 * Sending a player back to wait updates character info when the uid is the owner's and sends a
 * force-to-waiting-zone request for anyone else.
 */
package com.zalranor.detective.module.game.waitroom

import android.app.Dialog
import android.view.View
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.source.bean.RoomPlayerBean
import com.zalranor.detective.module.game.waitroom.waituser.WaitUserPresenter
import com.zalranor.detective.utils.DialogUtils2

/**
 * Desction:房间内事件处理
 *
 */
class WaitRoomViewListener(private val activity: WaitRoomActivity) : WaitUserPresenter {

    override fun kickPlayer(uid: String) {
        activity.showKickOutOptions(uid)
    }

    override fun swapCharacter(uid: String) {
        // Nothing happens when the uid has no character; otherwise the character's subtitle is
        // formatted into the swap prompt.
        activity.findCharacterByUid(uid)?.apply {
            val tips = String.format(activity.getString(R.string.swap_character_tips), this.subtitle)

            DialogUtils2.showListenerDialog(
                activity,
                tips,
                SwapConfirmListener(this, this@WaitRoomViewListener)
            )
        }
    }

    /**
     * Ownership is decided by comparing the uid with the room info owner uid; a null room info never
     * matches.
     */
    override fun isRoomOwner(uid: String): Boolean {
        return uid == activity.roomInfo?.ownerUid
    }

    override fun isPlayerInRoom(uid: String): Boolean {
        return activity.findCharacterByUid(uid) != null
    }

    /**
     * Has this uid leave the room: the owner is asked how to put the player out.
     */
    override fun exitRoom(uid: String) {
        activity.apply {
            showKickOutOptions(uid)
        }
    }

    override fun backToWait(uid: String) {
        // The run block gives return@run a label, so the loop stops at the first player entry that
        // matches the owner's uid.
        run {
            // For the owner, the presenter gets the room id and the id of the owner's character
            // found in the player list; a null room info never matches here.
            if (uid == activity.roomInfo?.ownerUid) {
                activity.roomPlayerList.listIterator().forEach {
                    // Each element is cast, so an element that is not a RoomPlayerBean throws
                    // ClassCastException.
                    it as RoomPlayerBean
                    val playerInfo = it.playerInfo
                    if (uid == playerInfo?.uid) {
                        activity.presenter?.updateCharacterInfo(activity.roomId, it.characterInfo.id)

                        return@run
                    }
                }
            } else {
                activity.presenter?.apply {
                    showForcePlayerToWait(
                        DetectiveMessages.ForcePlayerToWaitingZoneRequest.newBuilder()
                            .setKey(activity.roomId)
                            .setTargetUserId(uid)
                            .build()
                    )
                }
            }
        }
    }

    class SwapConfirmListener(
        private val character: DetectiveProto.Config2,
        private val listener: WaitRoomViewListener
    ) : DialogButtonListener {
        override fun onRightClick(dialog: Dialog, view: View): Boolean {
            // The room id goes in as the request name and the confirmed character's id as its
            // code.
            val req =
                DetectiveMessages.SwapCharacterReq.newBuilder().setName(listener.activity.roomId)
                    .setCode(this@SwapConfirmListener.character.id).build()
            listener.activity.apply {
                // Throws if the game service is not bound when the right button is pressed.
                gameStreamService!!.swapCharacter(req, null)
            }

            return false
        }

        override fun onLeftClick(dialog: Dialog, view: View) = false

    }
}
