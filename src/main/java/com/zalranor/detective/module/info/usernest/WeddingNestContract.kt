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

/**
 * Contract between the wedding nest screen and its presenter.
 */
interface WeddingNestContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showNestInfo(res: WedNestInfoRes)
        fun showNestEmpty(res: WedNestEmptyRes)
        fun showNestRings(res: WedNestRingRes)
        fun showLoading()
        fun hideLoading()
        fun showBlessInfoRes(res: WedBlessInfoRes)
        fun showNestTask(res: NestTaskRes)
        fun showUserTitleEnable(res: UserTitleEnableRes)
        /**
         * Blessings come already grouped into containers, and each container becomes one list row.
         */
        fun showBlessContainers(containers: List<WeddingBlessContainer>)
        /**
         * Called when a refresh ends, so the view can stop its refresh indicator.
         */
        fun onRefreshComplete()
    }

    interface Presenter : VoidCallback {
        fun loadTasks()
        fun loadBlessList(proposeId: String)
        fun loadNestRings()
        fun loadBlessInfo(proposeId: String)
        fun removeBless(proposeId: String)
        fun sendBless(proposeId: String)
        fun saveNestContent(proposeId: String, path: String)
        fun showBlessInfo(info: WedBlessInfoBean)
        fun showWedTask(task: WedTaskBean)
        /**
         * Takes the available width and the paint used to measure the blessing text when drawing
         * it.
         */
        fun drawBlessText(proposeId: String, pageWidth: Int, paint: Paint)
    }
}
