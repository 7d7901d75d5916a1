/*
 * A single shared runnable that shows the reconnect tips custom toast each time it runs.
 */
package com.zalranor.detective.module.game.waitroom

import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R

/**
 * Desction:断线重连提示
 *
 */
internal object ReconnectTipsTask : Runnable {
    override fun run() = ToastUtils.showCustomToastRes(R.string.reconnect_agora_tips)
}
