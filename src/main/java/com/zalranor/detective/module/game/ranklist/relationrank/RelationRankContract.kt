/*
 * Declares the view and presenter for the relation ranking: the presenter loads a ranking by
 * category, optionally with a type string, and the view receives the resulting list.
 */
package com.zalranor.detective.module.game.ranklist.relationrank

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.RelationRankBean

interface RelationRankContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showRankList(list: List<RelationRankBean>)
    }

    interface Presenter : VoidCallback {
        fun loadRankList(category: Int)
        fun loadRankListByType(category: Int,type:String)
    }
}
