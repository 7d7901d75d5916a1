/*
 * Pairs the team-invite screen with its presenter: the view asks for pages by number and size, and
 * the presenter replies with showTeams for a refresh or appendTeams for a load-more.
 */
package com.zalranor.detective.module.game.roompreparation.invite.team

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.GroupTeamItem

/**
 * @describe 组队邀请相关接口
 */
interface TeamInviteContract {
    interface Presenter : VoidCallback {
        fun requestRefresh(page: Int, pageSize: Int)
        fun requestLoadMore(page: Int, pageSize: Int)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showTeams(teams: List<GroupTeamItem>)
        fun appendTeams(teams: List<GroupTeamItem>)
    }
}
