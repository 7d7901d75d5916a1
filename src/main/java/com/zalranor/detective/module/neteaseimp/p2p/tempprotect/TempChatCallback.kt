/*
 * Callback with a cancel hook and an availability check.
 */
package com.zalranor.detective.module.neteaseimp.p2p.tempprotect

//临时聊天回调
interface TempChatCallback {
    fun onCancel()
    fun isAvailable(): Boolean
}
