package com.zalranor.detective.module.game.waitroom

/**
 * Declares a seat check and a character swap, both keyed by uid.
 */
interface WaitUserCallback {

    fun isSeated(uid: String): Boolean

    fun swapCharacter(uid: String)
}
