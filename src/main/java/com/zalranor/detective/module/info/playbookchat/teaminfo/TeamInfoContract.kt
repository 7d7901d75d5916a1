/*
 * Declares the view and presenter pair for the team info screen. The presenter loads the team, its
 * members and its options, and it can invite, edit, leave or upload an avatar. The view gets each
 * result through one matching callback, and its errors through the ResultCallback2 side.
 */
package com.zalranor.detective.module.info.playbookchat.teaminfo

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.InviteTeamMemberBean
import com.zalranor.detective.model.source.bean.TeamEditBean
import com.zalranor.detective.model.source.response.TeamMemberRes
import com.zalranor.detective.model.source.response.TeamOption
import com.netease.nimlib.sdk.team.model.Team

interface TeamInfoContract {
    /**
     * ResultCallback2 is typed with the presenter, so the view can receive its presenter through
     * onSuccess2. TeamInfoPresenterImpl calls that from its init block.
     */
    interface TeamInfoView : ResultCallback2<TeamInfoPresenter> {
        fun showMembers(res: TeamMemberRes)
        fun showOptions(option: TeamOption)
        fun onTeamExited(neteaseTeamId: String)
        fun showTeam(team: Team)
        fun onUploadFailed()
        /**
         * Receives the URL of an avatar that has just been uploaded.
         */
        fun isSupportedImage(url: String)
        fun onTeamEdited(updateBean: TeamEditBean)
        fun onInviteSuccess()
    }

    /**
     * dispose, from VoidCallback, releases the presenter's subscriptions.
     */
    interface TeamInfoPresenter : VoidCallback {
        fun loadMembers(teamId: String)
        fun loadTeam(teamId: String)
        fun loadTeamOptions()
        fun inviteMembers(bean: InviteTeamMemberBean)
        fun updateTeam(teamEditBean: TeamEditBean)
        /**
         * teamId goes to the server, and neteaseTeamId is passed back unchanged to onTeamExited.
         */
        fun exitTeam(teamId: String, neteaseTeamId: String)
        fun uploadAvatar(path: String)
    }
}
