/*
 * Pairs the PK info view with its presenter, which issues vote and forced-finish requests and
 * inherits VoidCallback for disposal.
 */
package com.zalranor.detective.module.live.livingroom.fragment.pkinfo

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface PkInfoContract {
    interface View2 : ResultCallback2<Presenter> {
        fun onVoteSuccess(pkId: Int, uid: String)
        fun onVoteEnd(pkId: Int)
    }

    interface Presenter : VoidCallback {
        /**
         * pkId is only echoed back to onVoteSuccess; votePkId, roomId and uid are what the request
         * sends.
         */
        fun vote(pkId: Int, roomId: String, votePkId: Int, uid: String)
        fun forceFinish(roomId: String, pkId: Int)
    }
}
