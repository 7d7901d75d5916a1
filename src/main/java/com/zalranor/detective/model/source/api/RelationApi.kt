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
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for intimacy relations and mentor/apprentice features; each call returns the
 * request wrapped in Observable rather than running it.
 */
interface RelationApi {
    /**
     * 获取亲密度详情
     */
    @GET("/relation/detail")
    fun getRelationDetail(@Query("friend_uid") friendUid: String): Observable<RelationDetailResponse>

    /**
     * 获取亲密度排行
     */
    @GET("/relation/rank")
    fun getRelationRank(
        @Query("cate") cate: Int,
        @Query("relation_ids") relationIds: String
    ): Observable<RelationRankResponse>

    /**
     * 获取用户全部亲密关系
     */
    @GET("relation/all")
    fun getRelationSlots(
        @Query("uid") uid: String
    ): Observable<RelationSlotsResponse>

    /**
     * 获取申请列表
     */
    @GET("/relation/apply")
    fun getRelationApply(): Observable<RelationApplyResponse>

    /**
     * 申请亲密关系
     */
    @POST("/relation/apply")
    fun postRelationApply(@Body body: RelationApplyBean): Observable<BaseResponse>

    /**
     * 获取已有好友亲密关系列表
     */
    @GET("/relation/friends")
    fun getFriendRelations(): Observable<AllFriendRelationResponse>

    /**
     * 获取可建立亲密关系列表
     */
    @GET("/relation/can_build")
    fun getApplicableRelations(
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): Observable<ApplicableRelationRes>

    /**
     * 解除关系
     */
    @POST("/relation/release/apply")
    fun postReleaseRelation(@Body body: ReleaseRelationBean): Observable<BaseResponse>

    /**
     * 强制解除关系
     */
    @POST("/relation/release/force")
    fun postReleaseRelationForce(@Query("friend_uid") friendUid: String): Observable<BaseResponse>

    /**
     * 获取用户拥有的亲密关系位
     */
    @GET("/relation/slots")
    fun getRelationSlotsByUid(@Query("uid") uid: String): Observable<RelationSlotsResponse>

    /**
     * 激活额外的亲密关系位
     */
    @POST("/relation/slots/extra")
    fun postRelationSlotsExtra(): Observable<BaseResponse>

    /**
     * 获取亲密关系展示优先级
     */
    @GET("/relation/show_priority")
    fun getRelationPriority(): Observable<RelationPriorityRes>

    /**
     * 设置亲密关系展示优先级
     */
    @POST("/relation/show_priority")
    fun postRelationPriority(@Body body: RelationPriorityBean): Observable<BaseResponse>

    /**
     * 获取师徒规模
     */
    @GET("/mentor/scale")
    fun getMentorScale(@Query("uid") uid: String): Observable<MentorScaleResponse>

    /**
     * 获取师徒状态
     */
    @GET("/mentor/status")
    fun getMentorStatus(@Query("uid") uid: String): Observable<MentorStatusResponse>

    /**
     * 获取师徒活跃值
     */
    @GET("/mentor/active")
    fun getMentorActive(@Query("uid") uid: String): Observable<MentorActiveResponse>

    /**
     * 领取师徒活跃奖励
     */
    @POST("/mentor/active/reward")
    fun postActiveReward(@Body body: ActiveRewardRequest): Observable<BaseResponse>

    /**
     * 领取师徒活跃奖励（无参数）
     */
    @POST("/mentor/active/reward/new")
    fun postActiveRewardNew(): Observable<BaseResponse>

    /**
     * 获取师徒事件日志
     */
    @GET("/mentor/behavior/log")
    fun getMentorBehaviorLog(
        @Query("mentor_relation_id") mentorRelationId: String,
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): Observable<MentorBehaviorLogRequest>

    /**
     * 获取正处理中的师徒任务
     */
    @GET("/mentor/tasks")
    fun getMentorTasks(@Query("mentor_relation_id") mentorRelationId: Int): Observable<MentorTasksResponse>

    /**
     * 获取师徒礼包（徒弟拜师）
     */
    @GET("/mentor/reward/mentor")
    fun getMentorRewardMentor(): Observable<MentorBagRewardResponse>

    /**
     * 提交礼包拜师信息
     */
    @POST("/mentor/reward/mentor")
    fun postMentorReward(@Body body: MentorBagRewardBean): Observable<BaseResponse>

    /**
     * 获取师徒礼包（师父收徒）
     */
    @GET("/mentor/reward/apprentice")
    fun getMentorRewardApprentice(@Query("mentor_relation_id") mentorRelationId: Int): Observable<MentorBagRewardResponse>

    /**
     * 提交礼包收徒信息
     */
    @POST("/mentor/reward/apprentice")
    fun postApprenticeReward(@Body body: ApprenticeBagRewardBean): Observable<BaseResponse>

    /**
     * 获取师徒关系详情
     */
    @GET("/mentor/detail")
    fun getMentorDetail(@Query("mentor_relation_id") mentorRelationId: Int): Observable<MentorDetailResponse>

    /**
     * 获取徒弟列表
     */
    @GET("/mentor/apprentices")
    fun getApprentices(): Observable<ApprenticeListResponse>

    /**
     * 获取师徒关系排行
     */
    @GET("/mentor/rank")
    fun getMentorRank(@Query("cate") cate: Int): Observable<MentorRankResponse>

    /**
     * 打卡
     */
    @POST("/mentor/sign")
    fun postMentorSign(): Observable<BaseResponse>

    /**
     * 获取师徒关系图
     */
    @GET("/mentor/diagram")
    fun getMentorDiagram(@Query("uid") uid: String): Observable<MentorDiagramResponse>

    /**
     * 获取推荐师父列表
     */
    @GET("/mentor/recommendation")
    fun getMentorRecommendation(
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): Observable<RecommendMentorResponse>

    /**
     * 刷新推荐师父列表
     */
    @POST("/mentor/recommendation")
    fun postRefreshRecMentor(@Body body: RefreshRecMentorBean): Observable<BaseResponse>

    /**
     * 获取推荐徒弟列表
     */
    @GET("/apprentice/recommendation")
    fun getRecommendApprentices(
        @Query("page") pageNum: Int,
        @Query("limit") perPage: Int
    ): Observable<RecommendApprenticeResponse>

    /**
     * 刷新推荐徒弟列表
     */
    @POST("/apprentice/recommendation")
    fun postApprenticeRecommendation(@Body body: RefreshRecMentorBean): Observable<BaseResponse>

    /**
     * 强制解除师徒
     */
    @POST("/mentor/release/force")
    fun postForceReleaseMentor(@Body body: ForceReleaseMentorBean): Observable<BaseResponse>
}
