/*
 * Reports the outcome of a team mute request as a toast. On success, the text depends on the muted
 * flag given at construction. Failure code 408 shows the network-unavailable message, any other
 * code is shown raw, and an exception shows its own message.
 */
package com.zalranor.detective.module.info.playbookchat.teaminfo

import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.netease.nimlib.sdk.RequestCallback

/**
 * mute群回调
 *
 */
class TeamMuteCallback(private val muted: Boolean) : RequestCallback<Void> {
    override fun onSuccess(param: Void?) {
        val toastId: Int
        if (muted) {
            toastId = R.string.open_message_disturb
        } else {
            toastId = R.string.Closed_messages_disturb
        }
        ToastUtils.showToast(StringHelper.getResourceString(toastId))
    }

    override fun onFailed(code: Int) {
        if (code == 408) {
            ToastUtils.showToastResId(R.string.network_is_not_available)
        } else {
            ToastUtils.showToast("on failed:" + code)
        }
    }

    override fun onException(exception: Throwable) {
        ToastUtils.showToast(exception.message)
    }
}
