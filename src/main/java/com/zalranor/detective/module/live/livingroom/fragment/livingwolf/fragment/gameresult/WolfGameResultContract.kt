/*
 * Contract between the wolf game-result dialog and its presenter: the presenter hands itself to
 * the view through onSuccess2, loads follow states for the players and returns them via
 * showPlayers, and reports a successful follow via onFollowChanged.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.gameresult

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.WolfRoleUser

interface WolfGameResultContract {

    interface WolfGameResultView : ResultCallback2<WolfGameResultPresenter> {
        fun showPlayers(players: MutableList<WolfRoleUser>, followed: Boolean)
        fun onFollowChanged(position: Int, followed: Boolean)
    }

    /**
     * dispose, from VoidCallback, disposes the pending requests here.
     */
    interface WolfGameResultPresenter : VoidCallback {
        fun fetchFollowStates(players: MutableList<WolfRoleUser>, followed: Boolean)
        fun followUser(bean: UserFollowBean, position: Int, followed: Boolean)
    }
}
