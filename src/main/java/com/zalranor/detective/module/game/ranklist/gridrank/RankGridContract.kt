/*
 * Pairs a grid rank presenter, which loads a list for a ranking kind and a day flag, with a view
 * that receives the resulting FameItem list.
 */
package com.zalranor.detective.module.game.ranklist.gridrank

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.FameItem

interface RankGridContract {
    interface RankGridPresenter : VoidCallback {
        fun loadRank(type: Int, day: Int)
    }

    interface RankGridView : ResultCallback2<RankGridContract.RankGridPresenter> {
        fun showRankItems(fameList: List<FameItem>)
    }
}
