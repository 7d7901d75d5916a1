/*
 * Pairs the share dialog with its presenter. The presenter prepares bitmaps and timers, then calls
 * back into the view either to send to WeChat or to close.
 */
package com.zalranor.detective.module.common.share

import android.graphics.Bitmap
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ShareBean

interface ShareContract {
    interface View2 : ResultCallback2<Presenter> {
        fun shareToWeChat(bitmap: Bitmap, shareBean: ShareBean)
        fun close()
    }

    interface Presenter : VoidCallback {
        fun share(shareBean: ShareBean)
        fun delayDismiss(delayMillis: Long)
    }
}
