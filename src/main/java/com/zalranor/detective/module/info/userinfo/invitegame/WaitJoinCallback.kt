/*
 * WaitJoinDialog calls onWatch for Watch and onCancel for its other closes.
 */
package com.zalranor.detective.module.info.userinfo.invitegame

interface WaitJoinCallback {
    fun onCancel()

    fun onWatch()
}
