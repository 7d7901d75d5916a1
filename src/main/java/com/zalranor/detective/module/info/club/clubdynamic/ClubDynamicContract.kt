/*
 * Pairs the club activity view and presenter. The presenter's two requests take a page index and
 * size, and the view receives either a replacing first page or an appended page.
 */
package com.zalranor.detective.module.info.club.clubdynamic

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.ClubLogRes

interface ClubDynamicContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showFirstPage(clubLogRes: ClubLogRes)
        fun showMoreData(clubLogRes: ClubLogRes)
    }

    interface Presenter : VoidCallback {
        fun requestFirstPage(num: Int, size: Int)
        fun requestNextPage(num: Int, size: Int)
    }
}
