/*
 * Reports the outcome of QQ and Qzone shares as toasts. ShareDialog holds one instance for its
 * share calls and for results routed through onActivityResult.
 */
package com.zalranor.detective.module.common.share

import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

internal class ShareUiListener : IUiListener {
    override fun onComplete(response: Any?) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.share_success))
    }

    override fun onCancel() {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.shard_cancel))
    }

    override fun onError(error: UiError?) {
        // The SDK error code is appended directly to the failure text.
        ToastUtils.showToast(StringHelper.getResourceString(R.string.share_fail) + error?.errorCode)
    }
}
