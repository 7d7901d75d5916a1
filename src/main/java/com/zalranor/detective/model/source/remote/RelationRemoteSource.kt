/*
 * Provides the relation, friend and mentor features over the network by forwarding each
 * RelationApi call to a second RelationApi object built by RetrofitClient. No method changes its
 * arguments or results. Each one returns that object's Observable as is and adds no scheduler,
 * retry, caching or error mapping, so threading and error handling fall to whoever subscribes. The
 * class keeps no state besides the api field.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.RelationApi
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

/**
 * Implements RelationApi by passing every call to a RelationApi created through RetrofitClient, so
 * one interface describes both the remote endpoints and this source.
 */
class RelationRemoteSource : RelationApi {

    /**
     * Created once per RelationRemoteSource instance when the object is constructed. It is never
     * reassigned, so every call on one instance goes through the same service object.
     */
    private val api =
        RetrofitClient.createService(RelationApi::class.java)

    /**
     * 获取uid关系单位数
     */
    override fun getRelationSlots(uid: String): Observable<RelationSlotsResponse> {
        // Takes the same uid and result type as getRelationSlotsByUid but calls a separate
        // endpoint, so the two are not interchangeable.
        return api.getRelationSlots(uid)
    }

    /**
     * 获取点击头像uid关系单位数
     */
    override fun getRelationSlotsByUid(uid: String): Observable<RelationSlotsResponse> {
        return api.getRelationSlotsByUid(uid)
    }

    /**
     * 获取关系详情
     */
    override fun getRelationDetail(friend_uid: String): Observable<RelationDetailResponse> {
        // friend_uid is passed through without a check, so an empty id reaches the endpoint as is.
        return api.getRelationDetail(friend_uid)
    }

    /**
     * 获取与通知我的申请
     */
    override fun getRelationApply(): Observable<RelationApplyResponse> {
        return api.getRelationApply()
    }

    /**
     * 申请
     */
    override fun postRelationApply(relationApplyBean: RelationApplyBean): Observable<BaseResponse> {
        // The whole request bean goes through unchanged. The result is only a BaseResponse, so
        // callers must fetch the applications again to see the new state.
        return api.postRelationApply(relationApplyBean)
    }

    /**
     * 获取关系排位
     */
    override fun getRelationRank(type: Int, relationId: String): Observable<RelationRankResponse> {
        // type and relationId are forwarded as given. Which type values are valid is decided by
        // the endpoint, not here.
        return api.getRelationRank(type, relationId)
    }

    /**
     * 解除关系
     */
    override fun postReleaseRelation(bean: ReleaseRelationBean): Observable<BaseResponse> {
        // Sends a full ReleaseRelationBean, while the forced variant below needs only friend_uid.
        return api.postReleaseRelation(bean)
    }

    /**
     * 强制解除关系
     */
    override fun postReleaseRelationForce(friend_uid: String): Observable<BaseResponse> {
        return api.postReleaseRelationForce(friend_uid)
    }

    /**
     * 获取好友关系
     */
    override fun getFriendRelations(): Observable<AllFriendRelationResponse> {
        return api.getFriendRelations()
    }

    /**
     * 获取师徒状态
     */
    override fun getMentorStatus(uid: String): Observable<MentorStatusResponse> {
        return api.getMentorStatus(uid)
    }

    /**
     * 获取收徒推荐列表
     */
    override fun getMentorRecommendation(page: Int, size: Int): Observable<RecommendMentorResponse> {
        // page and size are not range-checked here. Whether paging starts at 0 or 1 is left to the
        // endpoint.
        return api.getMentorRecommendation(page, size)
    }

    /**
     * 刷新推荐
     */
    override fun postRefreshRecMentor(bean: RefreshRecMentorBean): Observable<BaseResponse> {
        // Has the same doc text and bean type as postApprenticeRecommendation, but each calls its
        // own endpoint.
        return api.postRefreshRecMentor(bean)
    }

    /**
     * 刷新推荐
     */
    override fun postApprenticeRecommendation(bean: RefreshRecMentorBean): Observable<BaseResponse> {
        return api.postApprenticeRecommendation(bean)
    }

    /**
     * 获取任务列表
     */
    override fun getMentorTasks(mentorRelationId: Int): Observable<MentorTasksResponse> {
        // mentorRelationId is an Int here, while getMentorBehaviorLog takes the relation id as a
        // String, so callers convert between them.
        return api.getMentorTasks(mentorRelationId)
    }

    /**
     * 获取徒弟列表
     */
    override fun getApprentices(): Observable<ApprenticeListResponse> {
        return api.getApprentices()
    }

    /**
     * 师徒详情
     */
    override fun getMentorDetail(id: Int): Observable<MentorDetailResponse> {
        return api.getMentorDetail(id)
    }

    /**
     * 获取领取徒弟绑定奖励/完成考核任务 or 英雄任务
     */
    override fun getMentorRewardMentor(): Observable<MentorBagRewardResponse> {
        // Takes no id, unlike getMentorRewardApprentice, which needs one.
        return api.getMentorRewardMentor()
    }

    /**
     * 获取领取师傅绑定奖励/完成考核任务
     */
    override fun getMentorRewardApprentice(id: Int): Observable<MentorBagRewardResponse> {
        return api.getMentorRewardApprentice(id)
    }

    /**
     * 强制解除师徒关系
     */
    override fun postForceReleaseMentor(body: ForceReleaseMentorBean): Observable<BaseResponse> {
        // Uses a ForceReleaseMentorBean body and is separate from postReleaseRelationForce, which
        // takes only a friend uid.
        return api.postForceReleaseMentor(body)
    }

    /**
     * 完成考核任务 or 英雄任务
     */
    override fun postMentorReward(body: MentorBagRewardBean): Observable<BaseResponse> {
        return api.postMentorReward(body)
    }

    /**
     * 学徒完成考核任务
     */
    override fun postApprenticeReward(body: ApprenticeBagRewardBean): Observable<BaseResponse> {
        return api.postApprenticeReward(body)
    }

    /**
     * 新增额外1个关系单位
     */
    override fun postRelationSlotsExtra(): Observable<BaseResponse> {
        // Sends no body. Each call asks the endpoint for one more slot.
        return api.postRelationSlotsExtra()
    }

    /**
     * 关系类型排名
     */
    override fun getMentorRank(type: Int): Observable<MentorRankResponse> {
        return api.getMentorRank(type)
    }

    /**
     * 获取指定好友关系
     */
    override fun getRelationPriority(): Observable<RelationPriorityRes> {
        // Pairs with postRelationPriority. Callers read the current setting here before sending a
        // RelationPriorityBean there.
        return api.getRelationPriority()
    }

    /**
     * 设置指定好友关系
     */
    override fun postRelationPriority(bean: RelationPriorityBean): Observable<BaseResponse> {
        return api.postRelationPriority(bean)
    }

    /**
     * Paged with page and size, which are passed through unchecked.
     */
    override fun getApplicableRelations(page: Int, size: Int): Observable<ApplicableRelationRes> {
        return api.getApplicableRelations(page, size)
    }

    /**
     * Paged the same way as getApplicableRelations, but emits RecommendApprenticeResponse.
     */
    override fun getRecommendApprentices(page: Int, size: Int): Observable<RecommendApprenticeResponse> {
        return api.getRecommendApprentices(page, size)
    }

    /**
     * 出题量统计详情
     */
    override fun getMentorScale(uid: String): Observable<MentorScaleResponse> {
        return api.getMentorScale(uid)
    }

    /**
     * 活跃度
     */
    override fun getMentorActive(uid: String): Observable<MentorActiveResponse> {
        return api.getMentorActive(uid)
    }

    /**
     * 养成图
     */
    override fun getMentorDiagram(uid: String): Observable<MentorDiagramResponse> {
        // getMentorScale, getMentorActive and getMentorDiagram each take only a uid and forward it
        // untouched.
        return api.getMentorDiagram(uid)
    }

    /**
     * 行为日志
     */
    override fun getMentorBehaviorLog(
        mentor_relation_id: String,
        page: Int,
        size: Int
    ): Observable<MentorBehaviorLogRequest> {
        // mentor_relation_id, page and size go through unchanged, and the emitted type is
        // MentorBehaviorLogRequest.
        return api.getMentorBehaviorLog(mentor_relation_id, page, size)
    }

    /**
     * 签到
     */
    override fun postMentorSign(): Observable<BaseResponse> {
        return api.postMentorSign()
    }

    /**
     * 点赞
     */
    override fun postActiveReward(bean: ActiveRewardRequest): Observable<BaseResponse> {
        // Needs an ActiveRewardRequest body, whereas postActiveRewardNew sends none.
        return api.postActiveReward(bean)
    }

    override fun postActiveRewardNew(): Observable<BaseResponse> {
        // Takes no arguments and forwards straight to the endpoint.
        return api.postActiveRewardNew()
    }

}
