/*
 * Reports the result of the notification change made from notifySwitchListener as a toast: a
 * success message, or the request-failure text followed by the error code or the exception
 * message.
 */
package com.zalranor.detective.module.neteaseimp.p2p.chatuser

import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.netease.nimlib.sdk.RequestCallback

class RefreshNotifyCallback : RequestCallback<Void> {
    override fun onException(exception: Throwable?) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.request_fail) + exception?.message)
    }

    override fun onFailed(code: Int) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.request_fail) + code)
    }

    override fun onSuccess(result: Void?) {
        ToastUtils.showToastResId(R.string.has_refreshed_notify)
    }
}
