package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitHelper
import com.zalranor.detective.model.source.api.TeamSource
import com.zalranor.detective.model.source.bean.ExitTeamBean
import com.zalranor.detective.model.source.bean.InviteTeamMemberBean
import com.zalranor.detective.model.source.bean.RemoveTeamMemberBean
import com.zalranor.detective.model.source.bean.TeamCreateBean
import com.zalranor.detective.model.source.bean.TeamEditBean
import com.zalranor.detective.model.source.bean.TeamInviteConfirmBean
import com.zalranor.detective.model.source.bean.TeamShareRoomBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.TeamCreateResponse
import com.zalranor.detective.model.source.response.TeamListRes
import com.zalranor.detective.model.source.response.TeamMemberRes
import com.zalranor.detective.model.source.response.TeamOption
import io.d.i_2

/**
 * Implements TeamSource and passes every call to a Retrofit proxy of TeamSource without changing
 * arguments or results.
 */
class TeamRemoteSource : TeamSource {

    private var api: TeamSource =
            RetrofitHelper.createApi(TeamSource::class.java)

    override fun createTeam(bean: TeamCreateBean): i_2<TeamCreateResponse> {
        return api.createTeam(bean)
    }

    override fun getTeamList(page: Int, size: Int): i_2<TeamListRes> {
        return api.getTeamList(page, size)
    }

    override fun editTeam(bean: TeamEditBean): i_2<BaseResponse> {
        return api.editTeam(bean)
    }

    /**
     * team_id, page and size are passed through unchecked, so paging and membership checks are
     * left to the server.
     */
    override fun getTeamMembers(team_id: String, page: Int, size: Int): i_2<TeamMemberRes> {
        return api.getTeamMembers(team_id, page, size)
    }

    override fun exitTeam(bean: ExitTeamBean): i_2<BaseResponse> {
        return api.exitTeam(bean)
    }

    /**
     * Sends a RemoveTeamMemberBean, so this call removes a member as well as rejecting one.
     */
    override fun rejectTeamMember(bean: RemoveTeamMemberBean): i_2<BaseResponse> {
        return api.rejectTeamMember(bean)
    }

    override fun sendTeamInviteMsg(bean: InviteTeamMemberBean): i_2<BaseResponse> {
        return api.sendTeamInviteMsg(bean)
    }

    override fun confirmTeamInvite(bean: TeamInviteConfirmBean): i_2<BaseResponse> {
        return api.confirmTeamInvite(bean)
    }

    override fun getTeamVolume(): i_2<TeamOption> {
        return api.getTeamVolume()
    }

    override fun shareTeamRoom(bean: TeamShareRoomBean): i_2<BaseResponse> {
        return api.shareTeamRoom(bean)
    }
}
