/*
 * Pairs the user soup list screen with the presenter that fetches it: results of refreshList go to
 * showRefreshData, which replaces the list, and results of loadMore go to showLoadMoreData, which
 * extends it.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.usersoup

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserSoupListItem

interface UserSoupContract {

    interface View2 : ResultCallback2<Presenter> {
        fun showRefreshData(list: MutableList<UserSoupListItem>)

        fun showLoadMoreData(list: MutableList<UserSoupListItem>)
    }

    interface Presenter : VoidCallback {
        fun refreshList(page: Int, pageSize: Int)

        fun loadMore(page: Int, pageSize: Int)

    }
}
