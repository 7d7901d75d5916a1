/*
 * Share-button handler that shows a toast explaining how to take a screenshot to share, rather
 * than sharing anything itself.
 */
package com.zalranor.detective.module.single.singlegaming.ending

import android.view.View

import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class ShareClickListener : OnNoDoubleClickListener2() {
    override fun onNoDoubleClick(view: View) {
        ToastUtils.showToast("音量键 加 关机键就可以截图哦，快去分享到朋友圈吧")
    }

}
