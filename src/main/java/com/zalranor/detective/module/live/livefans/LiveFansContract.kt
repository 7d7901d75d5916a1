/*
 * Defines what the fans screen and its presenter ask of each other. FansView receives results and
 * gets its presenter through ResultCallback2's setPresenter. FansPresenter starts the requests
 * and, as a VoidCallback, offers dispose().
 */
package com.zalranor.detective.module.live.livefans

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.LiveUserResponse

interface LiveFansContract {
    interface FansView : ResultCallback2<FansPresenter> {
        fun showNotifyAllSuccess()
        fun onFollowSuccess(item: FollowListItem)
        /**
         * Receives a first page, which may be empty.
         */
        fun showFans(list: List<LiveUserResponse>)
        /**
         * Receives a later page; an empty list means no more data.
         */
        fun showMoreFans(list: List<LiveUserResponse>)
    }

    interface FansPresenter : VoidCallback {
        fun notifyAllFans(roomId: String)
        fun follow(userFollowBean: UserFollowBean)
        fun loadFans(roomId: String, page: Int, pageSize: Int)
        fun loadMoreFans(roomId: String, page: Int, pageSize: Int)
    }
}
