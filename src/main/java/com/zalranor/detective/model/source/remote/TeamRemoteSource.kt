/*
 * Handles team operations by forwarding each TeamApi call to a TeamApi instance from
 * RetrofitClient. These cover creating, listing, editing, member paging, exiting, removing
 * members, invites with confirmation, volume lookup and room sharing. Every method returns the
 * service's Observable untouched, so subscription, threading and errors are up to the caller. Only
 * createTeam, getTeamList, getTeamMembers and getTeamVolume emit dedicated types, and the rest
 * emit BaseResponse.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.TeamApi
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
import io.reactivex.Observable

/**
 * Implements TeamApi and passes every call to a Retrofit proxy of TeamApi without changing
 * arguments or results.
 */
class TeamRemoteSource : TeamApi {

    /**
     * Explicitly typed and created once when the instance is constructed. It is never reassigned
     * in this class.
     */
    private var api: TeamApi =
            RetrofitClient.createService(TeamApi::class.java)

    override fun createTeam(bean: TeamCreateBean): Observable<TeamCreateResponse> {
        // Emits TeamCreateResponse, the only create result here with its own type.
        return api.createTeam(bean)
    }

    override fun getTeamList(page: Int, size: Int): Observable<TeamListRes> {
        return api.getTeamList(page, size)
    }

    override fun editTeam(bean: TeamEditBean): Observable<BaseResponse> {
        return api.editTeam(bean)
    }

    override fun getTeamMembers(team_id: String, page: Int, size: Int): Observable<TeamMemberRes> {
        // team_id, page and size go through unchecked.
        return api.getTeamMembers(team_id, page, size)
    }

    override fun exitTeam(bean: ExitTeamBean): Observable<BaseResponse> {
        // Exiting and rejecting a member use different beans and endpoints.
        return api.exitTeam(bean)
    }

    override fun rejectTeamMember(bean: RemoveTeamMemberBean): Observable<BaseResponse> {
        return api.rejectTeamMember(bean)
    }

    override fun sendTeamInviteMsg(bean: InviteTeamMemberBean): Observable<BaseResponse> {
        // Sending an invite and confirming one are separate calls, so confirmTeamInvite answers an
        // invite already sent.
        return api.sendTeamInviteMsg(bean)
    }

    override fun confirmTeamInvite(bean: TeamInviteConfirmBean): Observable<BaseResponse> {
        return api.confirmTeamInvite(bean)
    }

    override fun getTeamVolume(): Observable<TeamOption> {
        // Takes no arguments and emits a TeamOption.
        return api.getTeamVolume()
    }

    override fun shareTeamRoom(bean: TeamShareRoomBean): Observable<BaseResponse> {
        // The share bean is forwarded unchanged, and the result is a BaseResponse.
        return api.shareTeamRoom(bean)
    }
}
