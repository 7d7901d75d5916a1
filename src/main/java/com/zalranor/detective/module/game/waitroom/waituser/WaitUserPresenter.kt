/*
 * Declares the room actions and role checks the wait-user dialog calls, each keyed by user id.
 */
package com.zalranor.detective.module.game.waitroom.waituser

interface WaitUserPresenter {
    fun backToWait(uid: String)
    fun isRoomOwner(uid: String): Boolean
    fun isPlayerInRoom(uid: String): Boolean
    fun exitRoom(uid: String)
    fun swapCharacter(uid: String)
    fun kickPlayer(uid: String)
}
