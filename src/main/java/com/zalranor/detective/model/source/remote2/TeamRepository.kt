/*
 * Gives the app its team calls (create, list, edit, members, exit, invites, volume and room
 * sharing) by handing each one to the TeamApi implementation captured on the first getInstance
 * call. The repository implements TeamApi itself and wraps another TeamApi, so each method passes
 * its arguments straight to the wrapped object. Construction happens only through getInstance,
 * which takes a TeamRemoteSource.
 */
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

import io.reactivex.Observable

/**
 * The constructor accepts any TeamApi, while getInstance supplies a TeamRemoteSource, so that type
 * must implement TeamApi for this to compile.
 */
class TeamRepository private constructor(private var remoteSource: TeamApi) : TeamApi {

    companion object {

        /**
         * Null until the first getInstance call creates it under the class lock.
         */
        private var instance: TeamRepository? = null

        // The remote source passed on the first call is kept for the singleton's lifetime.
        fun getInstance(remoteSource: TeamRemoteSource): TeamRepository {
            if (instance == null) {
                synchronized(TeamRepository::class.java) {
                    if (null == instance) {
                        // Later callers' remote sources are ignored.
                        instance = TeamRepository(remoteSource)
                    }
                }
            }
            // Assigned above whenever it was null, so !! cannot fail here.
            return instance!!
        }
    }

    override fun createTeam(bean: TeamCreateBean): Observable<TeamCreateResponse> {
        return remoteSource.createTeam(bean)
    }

    /**
     * page and size are forwarded in that order, without range checks.
     */
    override fun getTeamList(page: Int, size: Int): Observable<TeamListRes> {
        return remoteSource.getTeamList(page,size)
    }

    override fun editTeam(bean: TeamEditBean): Observable<BaseResponse> {
        return remoteSource.editTeam(bean)
    }

    /**
     * Members are paged per team_id; all three arguments reach the remote source unchanged.
     */
    override fun getTeamMembers(team_id: String, page: Int, size: Int): Observable<TeamMemberRes> {
        return remoteSource.getTeamMembers(team_id,page,size)
    }

    override fun exitTeam(bean: ExitTeamBean): Observable<BaseResponse> {
        return remoteSource.exitTeam(bean)
    }

    override fun rejectTeamMember(bean: RemoveTeamMemberBean): Observable<BaseResponse> {
        return remoteSource.rejectTeamMember(bean)
    }

    override fun sendTeamInviteMsg(bean: InviteTeamMemberBean): Observable<BaseResponse> {
        return remoteSource.sendTeamInviteMsg(bean)
    }

    override fun confirmTeamInvite(bean: TeamInviteConfirmBean): Observable<BaseResponse> {
        return remoteSource.confirmTeamInvite(bean)
    }

    /**
     * Takes no arguments and returns a TeamOption, not a BaseResponse.
     */
    override fun getTeamVolume(): Observable<TeamOption> {
        return remoteSource.getTeamVolume()
    }

    override fun shareTeamRoom(bean: TeamShareRoomBean): Observable<BaseResponse> {
        return remoteSource.shareTeamRoom(bean)
    }

}
