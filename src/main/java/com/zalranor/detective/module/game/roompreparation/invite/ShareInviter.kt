/*
 * Lets the invite fragment start a platform share and read the selected user ids.
 */
package com.zalranor.detective.module.game.roompreparation.invite

interface ShareInviter {
    fun invite(platform: Int, url: String? = null)
    fun getSelectedUids():List<String>
}
