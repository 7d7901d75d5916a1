/*
 * Ties the soup bottom list screen to its presenter: the presenter loads one page by noodle id,
 * page and page size, and the view receives each page through showList.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupbottomlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.SoupBottomListRes

interface SoupBottomListContract {
    interface Presenter : VoidCallback {
        /**
         * The page is 0-based, as the list screen counts it.
         */
        fun loadList(noodleId: String, page: Int, pageSize: Int)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showList(res: SoupBottomListRes)
    }
}
