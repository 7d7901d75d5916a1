/*
 * Defines the contract between the wedding result screen and its presenter. The presenter loads
 * result stats, nest info and the bless list, and lays out bless lines. The view shows each
 * result, reports its host activity and content height, and accepts a background bitmap.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.wedresultinfo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Paint
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.WedNestInfoRes
import com.zalranor.detective.model.source.response.WedResultInfoRes
import com.zalranor.detective.model.source.response.WeddingBlessContainer
import com.zalranor.detective.model.source.response.WeddingInfoRes

interface WedResultContract {

    interface View2 : ResultCallback2<Presenter> {
        fun getHostActivity(): Activity

        fun showResultInfo(res: WedResultInfoRes)

        fun showWeddingInfo(weddingInfoRes: WeddingInfoRes)

        fun showNestInfo(nestInfoRes: WedNestInfoRes)

        fun showBlessList(blessListRes: List<WeddingBlessContainer>)

        fun getContentHeight(): Int

        fun showBackground(bitmap: Bitmap)
    }

    interface Presenter : VoidCallback {
        fun loadResultInfo(roomId: String)

        /**
         * width and paint let bless text be measured as the screen will draw it.
         */
        fun loadBlessLines(proposeId: String, roomId: String, width: Int, paint: Paint)

        fun loadNestInfo(roomId: String)

        fun loadBlessList(marriageId: String)
    }
}
