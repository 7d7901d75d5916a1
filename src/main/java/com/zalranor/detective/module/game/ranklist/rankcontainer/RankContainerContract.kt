/*
 * Declares the interfaces the rank container screen and its presenter use to talk: the presenter
 * is asked for intro data and a top avatar, and the view receives both.
 */
package com.zalranor.detective.module.game.ranklist.rankcontainer

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.RankIntroResponse

interface RankContainerContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showRankIntro(response: RankIntroResponse)

        fun setAvatar(avatar: String)
    }

    interface Presenter : VoidCallback {

        fun loadRankIntro(page: Int)

        fun loadTopAvatar(page: Int)
    }

}
