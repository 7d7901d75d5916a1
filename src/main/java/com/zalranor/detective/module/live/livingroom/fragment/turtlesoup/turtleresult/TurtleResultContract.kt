/*
 * Declares the contract for the bottom-detail dialog. The presenter loads a bottom by id and
 * records a praise, and the view receives the loaded item and the praise confirmation.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.turtleresult

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.SoupBottomItem

interface TurtleResultContract {

    interface TurtleResultView : ResultCallback2<TurtleResultPresenter> {
        fun showSoupBottom(bottom: SoupBottomItem)

        fun onPraiseSuccess()
    }

    interface TurtleResultPresenter : VoidCallback {
        fun praiseSoup(soupBottomId: String)
        fun loadBottom(bottomId: String)
    }

}
