/*
 * The presenter runs the ticker and schedules the close; the view shows the remaining seconds and
 * closes itself when told.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.darknight

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface PiaContentContract {

    interface PiaContentView : ResultCallback2<PiaContentPresenter> {
        fun showCountDown(remainingSeconds: Long)

        fun close()

    }

    interface PiaContentPresenter : VoidCallback {
        fun startTicker(countDown: Long)
        fun scheduleClose(countDown: Long)
    }

}
