package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.bean.ActiveRewardRequest
import com.zalranor.detective.model.source.bean.ApprenticeBagRewardBean
import com.zalranor.detective.model.source.bean.ForceReleaseMentorBean
import com.zalranor.detective.model.source.bean.MentorBagRewardBean
import com.zalranor.detective.model.source.bean.RefreshRecMentorBean
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.bean.RelationPriorityBean
import com.zalranor.detective.model.source.bean.ReleaseRelationBean
import com.zalranor.detective.model.source.response.AllFriendRelationResponse
import com.zalranor.detective.model.source.response.ApplicableRelationRes
import com.zalranor.detective.model.source.response.ApprenticeListResponse
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.MentorActiveResponse
import com.zalranor.detective.model.source.response.MentorBagRewardResponse
import com.zalranor.detective.model.source.response.MentorBehaviorLogRequest
import com.zalranor.detective.model.source.response.MentorDetailResponse
import com.zalranor.detective.model.source.response.MentorDiagramResponse
import com.zalranor.detective.model.source.response.MentorRankResponse
import com.zalranor.detective.model.source.response.MentorScaleResponse
import com.zalranor.detective.model.source.response.MentorStatusResponse
import com.zalranor.detective.model.source.response.MentorTasksResponse
import com.zalranor.detective.model.source.response.RecommendApprenticeResponse
import com.zalranor.detective.model.source.response.RecommendMentorResponse
import com.zalranor.detective.model.source.response.RelationApplyResponse
import com.zalranor.detective.model.source.response.RelationDetailResponse
import com.zalranor.detective.model.source.response.RelationPriorityRes
import com.zalranor.detective.model.source.response.RelationRankResponse
import com.zalranor.detective.model.source.response.RelationSlotsResponse
import io.d.i_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for intimacy relations and mentor/apprentice features; each call returns the
 * request wrapped in i_2 rather than running it.
 */
interface RelationApi {
    /**
     * 获取亲密度详情
     */
    @GET("/relation/detail")
    fun getRelationDetail(@Query("friend_uid") friendUid: String): i_2<RelationDetailResponse>

    /**
     * 获取亲密度排行
     */
    @GET("/relation/rank")
    fun getRelationRank(
        @Query("cate") cate: Int,
        @Query("relation_ids") relationIds: String
    ): i_2<RelationRankResponse>

    /**
     * 获取用户全部亲密关系
     */
    @GET("relation/all")
    fun getRelationSlots(
        @Query("uid") uid: String
    ): i_2<RelationSlotsResponse>

    /**
     * 获取申请列表
     */
    @GET("/relation/apply")
    fun getRelationApply(): i_2<RelationApplyResponse>

    /**
     * 申请亲密关系
     */
    @POST("/relation/apply")
    fun postRelationApply(@Body body: RelationApplyBean): i_2<BaseResponse>

    /**
     * 获取已有好友亲密关系列表
     */
    @GET("/relation/friends")
    fun getFriendRelations(): i_2<AllFriendRelationResponse>

    /**
     * 获取可建立亲密关系列表
     */
    @GET("/relation/can_build")
    fun getApplicableRelations(
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): i_2<ApplicableRelationRes>

    /**
     * 解除关系
     */
    @POST("/relation/release/apply")
    fun postReleaseRelation(@Body body: ReleaseRelationBean): i_2<BaseResponse>

    /**
     * 强制解除关系
     */
    @POST("/relation/release/force")
    fun postReleaseRelationForce(@Query("friend_uid") friendUid: String): i_2<BaseResponse>

    /**
     * 获取用户拥有的亲密关系位
     */
    @GET("/relation/slots")
    fun getRelationSlotsByUid(@Query("uid") uid: String): i_2<RelationSlotsResponse>

    /**
     * 激活额外的亲密关系位
     */
    @POST("/relation/slots/extra")
    fun postRelationSlotsExtra(): i_2<BaseResponse>

    /**
     * 获取亲密关系展示优先级
     */
    @GET("/relation/show_priority")
    fun getRelationPriority(): i_2<RelationPriorityRes>

    /**
     * 设置亲密关系展示优先级
     */
    @POST("/relation/show_priority")
    fun postRelationPriority(@Body body: RelationPriorityBean): i_2<BaseResponse>

    /**
     * 获取师徒规模
     */
    @GET("/mentor/scale")
    fun getMentorScale(@Query("uid") uid: String): i_2<MentorScaleResponse>

    /**
     * 获取师徒状态
     */
    @GET("/mentor/status")
    fun getMentorStatus(@Query("uid") uid: String): i_2<MentorStatusResponse>

    /**
     * 获取师徒活跃值
     */
    @GET("/mentor/active")
    fun getMentorActive(@Query("uid") uid: String): i_2<MentorActiveResponse>

    /**
     * 领取师徒活跃奖励
     */
    @POST("/mentor/active/reward")
    fun postActiveReward(@Body body: ActiveRewardRequest): i_2<BaseResponse>

    /**
     * 获取师徒事件日志
     */
    @GET("/mentor/behavior/log")
    fun getMentorBehaviorLog(
        @Query("mentor_relation_id") mentorRelationId: String,
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): i_2<MentorBehaviorLogRequest>

    /**
     * 获取正处理中的师徒任务
     */
    @GET("/mentor/tasks")
    fun getMentorTasks(@Query("mentor_relation_id") mentorRelationId: Int): i_2<MentorTasksResponse>

    /**
     * 获取师徒礼包（徒弟拜师）
     */
    @GET("/mentor/reward/mentor")
    fun getMentorRewardMentor(): i_2<MentorBagRewardResponse>

    /**
     * 提交礼包拜师信息
     */
    @POST("/mentor/reward/mentor")
    fun postMentorReward(@Body body: MentorBagRewardBean): i_2<BaseResponse>

    /**
     * 获取师徒礼包（师父收徒）
     */
    @GET("/mentor/reward/apprentice")
    fun getMentorRewardApprentice(@Query("mentor_relation_id") mentorRelationId: Int): i_2<MentorBagRewardResponse>

    /**
     * 提交礼包收徒信息
     */
    @POST("/mentor/reward/apprentice")
    fun postApprenticeReward(@Body body: ApprenticeBagRewardBean): i_2<BaseResponse>

    /**
     * 获取师徒关系详情
     */
    @GET("/mentor/detail")
    fun getMentorDetail(@Query("mentor_relation_id") mentorRelationId: Int): i_2<MentorDetailResponse>

    /**
     * 获取徒弟列表
     */
    @GET("/mentor/apprentices")
    fun getApprentices(): i_2<ApprenticeListResponse>

    /**
     * 获取师徒关系排行
     */
    @GET("/mentor/rank")
    fun getMentorRank(@Query("cate") cate: Int): i_2<MentorRankResponse>

    /**
     * 打卡
     */
    @POST("/mentor/sign")
    fun postMentorSign(): i_2<BaseResponse>

    /**
     * 获取师徒关系图
     */
    @GET("/mentor/diagram")
    fun getMentorDiagram(@Query("uid") uid: String): i_2<MentorDiagramResponse>

    /**
     * 获取推荐师父列表
     */
    @GET("/mentor/recommendation")
    fun getMentorRecommendation(
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): i_2<RecommendMentorResponse>

    /**
     * 刷新推荐师父列表
     */
    @POST("/mentor/recommendation")
    fun postRefreshRecMentor(@Body body: RefreshRecMentorBean): i_2<BaseResponse>

    /**
     * 获取推荐徒弟列表
     */
    @GET("/apprentice/recommendation")
    fun getRecommendApprentices(
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): i_2<RecommendApprenticeResponse>

    /**
     * 刷新推荐徒弟列表
     */
    @POST("/apprentice/recommendation")
    fun postApprenticeRecommendation(@Body body: RefreshRecMentorBean): i_2<BaseResponse>

    /**
     * 强制解除师徒
     */
    @POST("/mentor/release/force")
    fun postForceReleaseMentor(@Body body: ForceReleaseMentorBean): i_2<BaseResponse>
}
