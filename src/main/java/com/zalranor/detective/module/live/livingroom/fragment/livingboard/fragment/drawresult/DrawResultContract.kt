/*
 * Pairs the draw result view with its presenter: the view receives the presenter through
 * ResultCallback2, and the presenter sends a like for a round or a prop gift to a user, reporting
 * success through showPraised or showPropPresented.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.drawresult

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.LivePropPresentResponse

interface DrawResultContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showPraised()
        fun showPropPresented(response: LivePropPresentResponse)
    }

    interface Presenter : VoidCallback {
        fun praise(roomId: String, turnIdx: Int)
        fun giftProp(roomId: String, uid: String, propId: Int, count: Int)
    }
}
