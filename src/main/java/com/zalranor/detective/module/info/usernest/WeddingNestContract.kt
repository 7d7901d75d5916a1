/*
 * Defines the view and presenter pair for a wedding nest screen. The presenter loads nest info,
 * the empty state, rings, blesses, tasks and title status, mostly keyed by a propose id. It also
 * uploads a background, sends blesses and updates tasks. Each result comes back through a matching
 * show or on callback on the view.
 */
package com.zalranor.detective.module.info.usernest

import android.graphics.Paint
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.WedBlessInfoBean
import com.zalranor.detective.model.source.bean.WedTaskBean
import com.zalranor.detective.model.source.response.NestTaskRes
import com.zalranor.detective.model.source.response.UserTitleEnableRes
import com.zalranor.detective.model.source.response.WedBlessInfoRes
import com.zalranor.detective.model.source.response.WedNestEmptyRes
import com.zalranor.detective.model.source.response.WedNestInfoRes
import com.zalranor.detective.model.source.response.WedNestRingRes
import com.zalranor.detective.model.source.response.WeddingBlessContainer

interface WeddingNestContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showNestInfo(res: WedNestInfoRes)
        fun showNestEmpty(res: WedNestEmptyRes)
        fun showNestRings(res: WedNestRingRes)
        fun onNestBgUpdated()
        fun onBlessSent()
        fun showBlessInfoRes(res: WedBlessInfoRes)
        fun showNestTask(res: NestTaskRes)
        fun showUserTitleEnable(res: UserTitleEnableRes)
        fun showBlessContainers(containers: List<WeddingBlessContainer>)
        /**
         * Called when a nest task has been updated, so the view can reload the nest.
         */
        fun onNestTaskUpdated()
    }

    interface Presenter : VoidCallback {
        fun loadNestEmpty()
        fun loadNestRings(proposeId: String)
        fun loadBlessInfo()
        fun loadNestTasks(proposeId: String)
        fun loadUserTitleEnable(proposeId: String)
        fun loadNestInfo(proposeId: String)
        fun uploadNestBackground(proposeId: String, path: String)
        fun sendBless(info: WedBlessInfoBean)
        fun updateNestTask(task: WedTaskBean)
        /**
         * The matching view callback for bless rows is showBlessContainers, which takes a list of
         * the container type that BlessListAdapter renders.
         */
        fun loadBlessRows(proposeId: String, pageWidth: Int, paint: Paint)
    }
}
