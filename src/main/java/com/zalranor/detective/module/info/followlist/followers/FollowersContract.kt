/*
 * Defines how the followers screen and its presenter talk: the presenter hands itself to the view
 * through onSuccess2, loads one follow entry by uid or the overview counts, and the view displays
 * them.
 */
package com.zalranor.detective.module.info.followlist.followers

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowOverviewRes

interface FollowersContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showFollowItem(item: FollowListItem)
        fun showOverview(res: FollowOverviewRes)

    }

    interface Presenter : VoidCallback {
        fun loadFollowItem(uid: String)
        fun loadOverview()
    }
}
