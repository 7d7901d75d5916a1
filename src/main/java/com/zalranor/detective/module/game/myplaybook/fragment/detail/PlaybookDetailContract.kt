/*
 * Pairs the playbook detail view with a presenter that turns a string into a QR code bitmap and
 * returns it through showQrCode.
 */
package com.zalranor.detective.module.game.myplaybook.fragment.detail

import android.graphics.Bitmap
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

/** 我的剧本 */
interface PlaybookDetailContract {

    interface View2 : ResultCallback2<Presenter> {
        fun showQrCode(bitmap:Bitmap)
    }

    interface Presenter : VoidCallback {
        fun generateQrCode(content:String,size:Int)
    }
}
