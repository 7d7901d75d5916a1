/*
 * Declares the two sides of the game-result dialog. The presenter loads follow status and follows
 * users, then answers through the view. isLandlord tells each call which of the two player lists
 * it concerns.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.wdgameresult

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean

interface WDGameResultContract {

    interface View2 : ResultCallback2<Presenter> {
        fun showPlayers(list: List<IdxUserBean>, isLandlord: Boolean)
        fun hideAddFriendButton(position: Int, isLandlord: Boolean)

    }

    interface Presenter : VoidCallback {
        fun loadFollowStatus(list: List<IdxUserBean>, isLandlord: Boolean)
        fun followUser(userBean: UserFollowBean, position: Int, isLandlord: Boolean)
    }
}
