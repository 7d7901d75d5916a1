/*
 * Declares the two sides of the team list screen. The view shows teams and quit results and gets
 * its presenter through onSuccess2, and the presenter loads teams and sends exit requests for
 * group teams or fan clubs.
 */
package com.zalranor.detective.module.info.followlist.teams

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ExitTeamBean
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean

interface TeamsContract {

    /**
     * Receives the presenter through onSuccess2 and the API errors through ResultCallback2.
     */
    interface View2 : ResultCallback2<Presenter> {

        fun showTeams(teams: List<TeamItem>)
        fun showQuitSuccess()
    }

    interface Presenter : VoidCallback {
        fun loadTeams()
        fun quitTeam(bean: ExitTeamBean, teamId: String)
        fun quitFanClub(bean: FanClubExitBean)
    }
}
