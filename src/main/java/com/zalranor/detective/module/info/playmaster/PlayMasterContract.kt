/*
 * Pairs a presenter that loads play-master info and a rank intro with a view that shows each
 * result. Through ResultCallback2 the view is also handed its presenter, in onSuccess2.
 */
package com.zalranor.detective.module.info.playmaster

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.PlayMasterInfoResponse
import com.zalranor.detective.model.source.response.RankIntroResponse

interface PlayMasterContract {

    interface Presenter : VoidCallback {
        fun loadPlayMasterInfo()

        fun loadRankIntro()

    }

    interface View2 : ResultCallback2<Presenter> {
        fun showInfo(response: PlayMasterInfoResponse)

        fun showRankIntro(t: RankIntroResponse)
    }
}
