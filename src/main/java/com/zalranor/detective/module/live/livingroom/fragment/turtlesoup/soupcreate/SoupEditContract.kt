/*
 * Declares the two-way contract between the soup edit screen and its presenter. The presenter's
 * fetch and submit calls lead to the View2 show callbacks, which fill the form or end the screen.
 * The presenter is handed to the view through ResultCallback2.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupcreate

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.SoupTempBean
import com.zalranor.detective.model.source.bean.TurtleCreateBean
import com.zalranor.detective.model.source.bean.TurtleCreateBottomBean
import com.zalranor.detective.model.source.bean.TurtleEditBottomBean
import com.zalranor.detective.model.source.bean.TurtleEditSoupBean
import com.zalranor.detective.model.source.response.SoupBottomItem
import com.zalranor.detective.model.source.response.SoupListItem
import com.zalranor.detective.model.source.response.SoupTopInfoRes
import com.zalranor.detective.model.source.response.TurtleCreateRes

interface SoupEditContract {
    /**
     * These are the callbacks the view receives once requests complete: loaded content fills the
     * form, and submit results close the screen.
     */
    interface View2 : ResultCallback2<Presenter> {
        fun showCreateSuccess(res: TurtleCreateRes)
        fun showTopInfo(res: SoupTopInfoRes)
        fun showBottomInfo(bottomInfo: SoupBottomItem)
        fun showTopItem(topInfo: SoupListItem)
        fun dismissLoading(success: Boolean)
        fun showTempSaved(bean: SoupTempBean)
    }

    /**
     * These are the requests the view makes. Each fetch is keyed by a soup or bottom id, and each
     * submit takes a mode-specific bean.
     */
    interface Presenter : VoidCallback {
        fun fetchSoupInfo(soupId: String)
        fun fetchBottomInfo(bottomId: String)
        fun submitCreate(turtleCreateBean: TurtleCreateBean)
        fun submitCreateBottom(turtleCreateBottomBean: TurtleCreateBottomBean)
        fun submitEditSoup(turtleEditSoupBean: TurtleEditSoupBean)
        fun submitEditBottom(turtleEditBottomBean: TurtleEditBottomBean)
        fun submitTemp(soupTempBean: SoupTempBean)
        fun fetchTempSoup(soupId: String)

    }
}
