/*
 * Declares the Retrofit endpoints for teams: creating and editing a team, leaving it or removing a
 * member, inviting friends and confirming an invite, sharing a room to the team, and reading team
 * lists, member lists and team capacity. Each method returns an RxJava Observable that is built
 * from the method's annotations. Write calls send a bean as the request body, and list reads pass
 * page and limit as query parameters.
 */
package com.zalranor.detective.model.source.api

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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path begins with a slash, so Retrofit resolves it against the host root and ignores any
 * path part of the base URL.
 */
interface TeamApi {
    /**
     * 退出团队
     */
    @POST("/team/user/exit")
    fun exitTeam(@Body body: ExitTeamBean): Observable<BaseResponse>

    /**
     * 移除团队成员
     */
    @POST("/team/user/reject")
    fun rejectTeamMember(@Body body: RemoveTeamMemberBean): Observable<BaseResponse>

    /**
     * 创建团队
     */
    @POST("/team/create")
    fun createTeam(@Body body: TeamCreateBean): Observable<TeamCreateResponse>

    /**
     * 编辑团队
     */
    @POST("/team/edit")
    fun editTeam(@Body body: TeamEditBean): Observable<BaseResponse>

    /**
     * 分享房间到团队
     */
    @POST("/team/share/room")
    fun shareTeamRoom(@Body body: TeamShareRoomBean): Observable<BaseResponse>

    /**
     * Reads a paged list of teams; pageNum and perPage go out as the page and limit query
     * parameters.
     */
    @GET("/team/list")
    fun getTeamList(
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): Observable<TeamListRes>

    /**
     * Reads the paged member list of one team, which the team_id query parameter selects; page and
     * limit are sent alongside it.
     */
    @GET("/team/members/list")
    fun getTeamMembers(
        @Query("team_id") teamId: String,
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): Observable<TeamMemberRes>

    /**
     * 获取团队容量
     */
    @GET("/team/volume")
    fun getTeamVolume(): Observable<TeamOption>

    /**
     * 邀请好友加入团队
     */
    @POST("/team/invite/msg")
    fun sendTeamInviteMsg(@Body body: InviteTeamMemberBean): Observable<BaseResponse>

    /**
     * 确认入团邀请
     */
    @POST("/team/invite/confirm")
    fun confirmTeamInvite(@Body body: TeamInviteConfirmBean): Observable<BaseResponse>
}
