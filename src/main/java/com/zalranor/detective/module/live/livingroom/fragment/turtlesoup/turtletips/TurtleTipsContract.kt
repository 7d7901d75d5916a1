/*
 * Pairs the tips presenter, which loads tips for a room id, with the view, which receives the
 * fetched list through showTips.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.turtletips

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.TurtleTipItem

interface TurtleTipsContract {
    interface TurtleTipsPresenter : VoidCallback {
        fun loadTips(roomId: String)
    }

    interface TurtleTipsView : ResultCallback2<TurtleTipsPresenter> {
        fun showTips(list: List<TurtleTipItem>)
    }
}
