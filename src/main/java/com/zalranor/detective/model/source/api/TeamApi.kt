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
import io.d.i_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for creating, editing and leaving teams and for managing members and invites.
 */
interface TeamApi {
    /**
     * 退出团队
     */
    @POST("/team/user/exit")
    fun exitTeam(@Body body: ExitTeamBean): i_2<BaseResponse>

    /**
     * 移除团队成员
     */
    @POST("/team/user/reject")
    fun rejectTeamMember(@Body body: RemoveTeamMemberBean): i_2<BaseResponse>

    /**
     * 创建团队
     */
    @POST("/team/create")
    fun createTeam(@Body body: TeamCreateBean): i_2<TeamCreateResponse>

    /**
     * 编辑团队
     */
    @POST("/team/edit")
    fun editTeam(@Body body: TeamEditBean): i_2<BaseResponse>

    /**
     * 分享房间到团队
     */
    @POST("/team/share/room")
    fun shareTeamRoom(@Body body: TeamShareRoomBean): i_2<BaseResponse>

    /**
     * Lists teams page by page; page and limit are passed straight to the server unchecked.
     */
    @GET("/team/list")
    fun getTeamList(
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): i_2<TeamListRes>

    /**
     * Lists members of the team whose id is given as a String, paged like getTeamList.
     */
    @GET("/team/members/list")
    fun getTeamMembers(
        @Query("team_id") teamId: String,
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): i_2<TeamMemberRes>

    /**
     * 获取团队容量
     */
    @GET("/team/volume")
    fun getTeamVolume(): i_2<TeamOption>

    /**
     * 邀请好友加入团队
     */
    @POST("/team/invite/msg")
    fun sendTeamInviteMsg(@Body body: InviteTeamMemberBean): i_2<BaseResponse>

    /**
     * 确认入团邀请
     */
    @POST("/team/invite/confirm")
    fun confirmTeamInvite(@Body body: TeamInviteConfirmBean): i_2<BaseResponse>
}
