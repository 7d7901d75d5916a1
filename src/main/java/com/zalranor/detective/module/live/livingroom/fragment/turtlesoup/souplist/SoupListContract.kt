/*
 * Pairs the soup list view and presenter: the view shows first pages and appended pages, and the
 * presenter loads them by sort key, page and page size.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.souplist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.SoupListRes

interface SoupListContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showSoupList(soupListRes: SoupListRes)
        fun showMoreSoupList(soupListRes: SoupListRes)
    }

    interface Presenter : VoidCallback {
        fun loadSoupList(sortKey:String?,page: Int, pageSize: Int)
        fun loadMoreSoupList(sortKey:String?,page: Int, pageSize: Int)
    }
}
