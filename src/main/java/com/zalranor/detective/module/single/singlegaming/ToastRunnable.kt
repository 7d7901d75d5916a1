/*
 * Shows its text as a toast when run; empty text gives an empty toast.
 */
package com.zalranor.detective.module.single.singlegaming

import android.text.TextUtils
import com.velvivik.base.utils.ToastUtils

class ToastRunnable(private val text: String) : Runnable {
    override fun run() {
        ToastUtils.showToast(if (TextUtils.isEmpty(text)) "" else text)
    }

}
