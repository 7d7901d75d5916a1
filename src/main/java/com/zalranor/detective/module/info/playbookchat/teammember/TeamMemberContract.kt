/*
 * Declares the two sides of the team-member screen: the presenter loads a team, pages of members
 * and removals, and the view receives each result; the view is also a ResultCallback2 of the
 * presenter, which is how it receives the presenter.
 */
package com.zalranor.detective.module.info.playbookchat.teammember

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.RemoveTeamMemberBean
import com.zalranor.detective.model.source.response.TeamMemberRes
import com.netease.nimlib.sdk.team.model.Team

interface TeamMemberContract {

    interface TeamMemberView : ResultCallback2<TeamMemberPresenter> {

        fun showTeam(team: Team)

        fun showMembers(res: TeamMemberRes)

        fun onMemberRemoved(uid: String)

        fun showMoreMembers(res: TeamMemberRes)
    }

    interface TeamMemberPresenter : VoidCallback {
        fun fetchTeam(teamId: String)

        fun loadMembers(teamId: String, page: Int, pageSize: Int)

        /**
         * Makes the same request as loadMembers; the implementation differs only in sending the
         * page to showMoreMembers instead of showMembers.
         */
        fun loadMoreMembers(teamId: String,page: Int, pageSize: Int)

        fun removeMember(removeTeamMemberBean: RemoveTeamMemberBean)
    }
}
