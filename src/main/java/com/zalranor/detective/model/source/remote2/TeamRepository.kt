package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.TeamApi
import com.zalranor.detective.model.source.bean.ExitTeamBean
import com.zalranor.detective.model.source.bean.InviteTeamMemberBean
import com.zalranor.detective.model.source.bean.RemoveTeamMemberBean
import com.zalranor.detective.model.source.bean.TeamCreateBean
import com.zalranor.detective.model.source.bean.TeamEditBean
import com.zalranor.detective.model.source.bean.TeamInviteConfirmBean
import com.zalranor.detective.model.source.bean.TeamShareRoomBean
import com.zalranor.detective.model.source.remote.TeamRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.TeamCreateResponse
import com.zalranor.detective.model.source.response.TeamListRes
import com.zalranor.detective.model.source.response.TeamMemberRes
import com.zalranor.detective.model.source.response.TeamOption

import io.d.i_2

/**
 * Repository for team calls; it stores the remote source as a TeamApi and forwards each method
 * unchanged to it.
 */
class TeamRepository private constructor(private var remoteSource: TeamApi) : TeamApi {

    companion object {

        private var instance: TeamRepository? = null

        // The remote source passed on the first call is kept for the singleton's lifetime.
        fun getInstance(remoteSource: TeamRemoteSource): TeamRepository {
            // Double-checked creation: only the first call takes the lock and builds the instance.
            if (instance == null) {
                synchronized(TeamRepository::class.java) {
                    if (null == instance) {
                        // The cast compiles only because TeamRemoteSource is a TeamApi; if it is
                        // not one at runtime this throws ClassCastException. Later callers' remote
                        // sources are ignored.
                        instance = TeamRepository(remoteSource as TeamApi)
                    }
                }
            }
            return instance!!
        }
    }

    override fun createTeam(bean: TeamCreateBean): i_2<TeamCreateResponse> {
        return remoteSource.createTeam(bean)
    }

    override fun getTeamList(page: Int, size: Int): i_2<TeamListRes> {
        return remoteSource.getTeamList(page,size)
    }

    override fun editTeam(bean: TeamEditBean): i_2<BaseResponse> {
        return remoteSource.editTeam(bean)
    }

    /**
     * team_id and paging values are passed through without validation.
     */
    override fun getTeamMembers(team_id: String, page: Int, size: Int): i_2<TeamMemberRes> {
        return remoteSource.getTeamMembers(team_id,page,size)
    }

    override fun exitTeam(bean: ExitTeamBean): i_2<BaseResponse> {
        return remoteSource.exitTeam(bean)
    }

    override fun rejectTeamMember(bean: RemoveTeamMemberBean): i_2<BaseResponse> {
        return remoteSource.rejectTeamMember(bean)
    }

    override fun sendTeamInviteMsg(bean: InviteTeamMemberBean): i_2<BaseResponse> {
        return remoteSource.sendTeamInviteMsg(bean)
    }

    override fun confirmTeamInvite(bean: TeamInviteConfirmBean): i_2<BaseResponse> {
        return remoteSource.confirmTeamInvite(bean)
    }

    override fun getTeamVolume(): i_2<TeamOption> {
        return remoteSource.getTeamVolume()
    }

    override fun shareTeamRoom(bean: TeamShareRoomBean): i_2<BaseResponse> {
        return remoteSource.shareTeamRoom(bean)
    }

}
