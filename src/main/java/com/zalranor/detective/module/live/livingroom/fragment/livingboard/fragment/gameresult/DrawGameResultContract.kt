/*
 * Defines the MVP contract for the draw-game result dialog. The presenter fetches follow status,
 * follows players and runs timers. It calls back into the view to fill the rows, mark a follow,
 * play the reveal animation and close.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.gameresult

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.DrawResultPlayerBean
import com.zalranor.detective.model.source.bean.UserFollowBean

interface DrawGameResultContract {

    interface Presenter : VoidCallback {

        fun loadFollowStatus(list: List<DrawResultPlayerBean>)

        fun followUser(bean: UserFollowBean, position: Int)

        /**
         * Both delays are in milliseconds.
         */
        fun scheduleClose(delay: Long)
        fun scheduleAnimation(delay: Int)

    }


    interface View2 : ResultCallback2<Presenter> {
        fun showPlayers(list: List<DrawResultPlayerBean>)

        fun onFollowSuccess(position: Int)

        fun closeDialog()

        fun playAnimation()
    }

}
