/*
 * Pairs the vote result view, which can close itself, with a presenter that is notified when the
 * vote data has a negative day.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.voteresult

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface WolfVoteResultContract {
    interface Presenter : VoidCallback {
        fun onNoCampaign()
    }
    interface View2 : ResultCallback2<Presenter> {
        fun close()
    }
}
