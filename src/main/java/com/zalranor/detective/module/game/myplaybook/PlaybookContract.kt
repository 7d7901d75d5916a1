/*
 * Pairs the 我的剧本 overview view with its presenter: the presenter loads the overview and hands it
 * back through showOverview.
 */
package com.zalranor.detective.module.game.myplaybook

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserPlaybookOverviewRes

/** 我的剧本 */
interface PlaybookContract {

    interface View2 : ResultCallback2<Presenter> {
        fun showOverview(overview: UserPlaybookOverviewRes)
    }

    interface Presenter : VoidCallback {
        fun loadOverview()
    }
}
