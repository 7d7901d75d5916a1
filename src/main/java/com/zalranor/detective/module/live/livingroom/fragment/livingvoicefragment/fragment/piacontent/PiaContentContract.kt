/*
 * Pairs a view that shows a room's pia configuration with a presenter that loads it, reports
 * progress as a float and exposes its disposable holder.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piacontent

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.PiaConfigResponse

interface PiaContentContract {
    /**
     * The type argument ties this view to the Presenter below through ResultCallback2.
     */
    interface View2 : ResultCallback2<Presenter> {

        fun showPiaConfig(config: PiaConfigResponse)
    }

    interface Presenter : VoidCallback {

        fun loadPiaConfig(roomId: String)

        fun updatePiaProgress(roomId: String, progress: Float)

        val disposableHolder: DisposableHolder
    }
}
