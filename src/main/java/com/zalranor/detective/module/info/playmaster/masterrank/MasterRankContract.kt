/*
 * Pairs the rank screen's presenter, which loads the rank on request, with a view that receives
 * the presenter through onSuccess2 and displays the rank.
 */
package com.zalranor.detective.module.info.playmaster.masterrank

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.PlayMasterRankRes

interface MasterRankContract {
    interface Presenter : VoidCallback {
        fun loadRank()
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showRank(rank: PlayMasterRankRes)
    }
}
