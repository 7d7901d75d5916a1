/*
 * Gives the app its mentor, apprentice and friend-relation calls by handing each one to a
 * RelationRemoteSource held in a process-wide singleton. Call getInstance before any API method:
 * remoteSource starts out null and every override dereferences it with !!, so an earlier call
 * throws NullPointerException. Because getInstance installs its argument each time, every holder
 * of the singleton uses the source passed most recently. Subscription, threading and error
 * handling are left to whoever subscribes to the returned Observables.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.RelationApi
import com.zalranor.detective.model.source.bean.ActiveRewardRequest
import com.zalranor.detective.model.source.bean.ApprenticeBagRewardBean
import com.zalranor.detective.model.source.bean.ForceReleaseMentorBean
import com.zalranor.detective.model.source.bean.MentorBagRewardBean
import com.zalranor.detective.model.source.bean.RefreshRecMentorBean
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.bean.RelationPriorityBean
import com.zalranor.detective.model.source.bean.ReleaseRelationBean
import com.zalranor.detective.model.source.remote.RelationRemoteSource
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
 * Repository for mentor, apprentice and friend relation calls; every method forwards unchanged to
 * the current remote source and returns its Observable result without caching or transformation.
 */
class RelationRepository : RelationApi {

    companion object {

        /**
         * Shared repository, null until the first getInstance call creates it.
         */
        private var instance: RelationRepository? = null

        // Lazily creates the singleton; the remote source is replaced on every call.
        fun getInstance(remoteSource: RelationRemoteSource): RelationRepository {
            // The first check skips the lock once the instance exists; the second, made while
            // holding the class lock, stops a thread that waited on the lock from building a
            // second repository.
            if (instance == null) {
                synchronized(RelationRepository::class.java) {
                    if (null == instance) {
                        instance = RelationRepository()
                    }
                }
            }
            // This runs outside the lock on every call. For example, getInstance(a) followed by
            // getInstance(b) leaves both returned references using b.
            instance?.remoteSource = remoteSource
            // Not null here, because the block above assigns instance whenever it was missing.
            return instance!!
        }
    }

    /**
     * The constructor is public and does not set this, so a RelationRepository built directly,
     * rather than through getInstance, throws NullPointerException on any API call.
     */
    private var remoteSource: RelationRemoteSource? = null

    /**
     * This and getRelationSlotsByUid both take a uid and return RelationSlotsResponse, but each
     * calls its own remote method.
     */
    override fun getRelationSlots(uid: String): Observable<RelationSlotsResponse> {
        return remoteSource!!.getRelationSlots(uid)
    }

    override fun getRelationSlotsByUid(uid: String): Observable<RelationSlotsResponse> {
        return remoteSource!!.getRelationSlotsByUid(uid)
    }

    override fun getRelationDetail(friend_uid: String): Observable<RelationDetailResponse> {
        return remoteSource!!.getRelationDetail(friend_uid)
    }

    override fun getRelationApply(): Observable<RelationApplyResponse> {
        return remoteSource!!.getRelationApply()
    }

    override fun postRelationApply(relationApplyBean: RelationApplyBean): Observable<BaseResponse> {
        return remoteSource!!.postRelationApply(relationApplyBean)
    }

    /**
     * rankType and relationId reach the remote source in the same order, without validation.
     */
    override fun getRelationRank(rankType: Int, relationId: String): Observable<RelationRankResponse> {
        return remoteSource!!.getRelationRank(rankType, relationId)
    }

    override fun postReleaseRelation(bean: ReleaseRelationBean): Observable<BaseResponse> {
        return remoteSource!!.postReleaseRelation(bean)
    }

    /**
     * The forced release needs only the friend's uid, while postReleaseRelation takes a
     * ReleaseRelationBean.
     */
    override fun postReleaseRelationForce(friend_uid: String): Observable<BaseResponse> {
        return remoteSource!!.postReleaseRelationForce(friend_uid)
    }

    override fun getFriendRelations(): Observable<AllFriendRelationResponse> {
        return remoteSource!!.getFriendRelations()
    }

    override fun getMentorStatus(uid: String): Observable<MentorStatusResponse> {
        return remoteSource!!.getMentorStatus(uid)
    }

    /**
     * page and size are passed through unchecked, so zero or negative values reach the remote
     * source as given.
     */
    override fun getMentorRecommendation(page: Int, size: Int): Observable<RecommendMentorResponse> {
        return remoteSource!!.getMentorRecommendation(page, size)
    }

    override fun postRefreshRecMentor(bean: RefreshRecMentorBean): Observable<BaseResponse> {
        return remoteSource!!.postRefreshRecMentor(bean)
    }

    /**
     * Uses RefreshRecMentorBean as its body, the same type postRefreshRecMentor sends.
     */
    override fun postApprenticeRecommendation(bean: RefreshRecMentorBean): Observable<BaseResponse> {
        return remoteSource!!.postApprenticeRecommendation(bean)
    }

    override fun getMentorTasks(id: Int): Observable<MentorTasksResponse> {
        return remoteSource!!.getMentorTasks(id)
    }

    override fun getApprentices(): Observable<ApprenticeListResponse> {
        return remoteSource!!.getApprentices()
    }

    override fun getMentorDetail(id: Int): Observable<MentorDetailResponse> {
        return remoteSource!!.getMentorDetail(id)
    }

    /**
     * The mentor-side reward takes no argument, while getMentorRewardApprentice takes an id; both
     * return MentorBagRewardResponse.
     */
    override fun getMentorRewardMentor(): Observable<MentorBagRewardResponse> {
        return remoteSource!!.getMentorRewardMentor()
    }

    override fun getMentorRewardApprentice(id: Int): Observable<MentorBagRewardResponse> {
        return remoteSource!!.getMentorRewardApprentice(id)
    }

    override fun postForceReleaseMentor(body: ForceReleaseMentorBean): Observable<BaseResponse> {
        return remoteSource!!.postForceReleaseMentor(body)
    }

    override fun postMentorReward(body: MentorBagRewardBean): Observable<BaseResponse> {
        return remoteSource!!.postMentorReward(body)
    }

    override fun postApprenticeReward(body: ApprenticeBagRewardBean): Observable<BaseResponse> {
        return remoteSource!!.postApprenticeReward(body)
    }

    override fun postRelationSlotsExtra(): Observable<BaseResponse> {
        return remoteSource!!.postRelationSlotsExtra()
    }

    override fun getMentorRank(cate: Int): Observable<MentorRankResponse> {
        return remoteSource!!.getMentorRank(cate)
    }

    override fun getRelationPriority(): Observable<RelationPriorityRes> {
        return remoteSource!!.getRelationPriority()
    }

    override fun postRelationPriority(bean: RelationPriorityBean): Observable<BaseResponse> {
        return remoteSource!!.postRelationPriority(bean)
    }

    /**
     * Paged like getMentorRecommendation, with page and size forwarded in that order.
     */
    override fun getApplicableRelations(page: Int, size: Int): Observable<ApplicableRelationRes> {
        return remoteSource!!.getApplicableRelations(page,size)
    }

    override fun getRecommendApprentices(page: Int, size: Int): Observable<RecommendApprenticeResponse> {
        return remoteSource!!.getRecommendApprentices(page,size)
    }

    override fun getMentorScale(uid: String): Observable<MentorScaleResponse> {
        return remoteSource!!.getMentorScale(uid)
    }

    override fun getMentorActive(uid: String): Observable<MentorActiveResponse> {
        return remoteSource!!.getMentorActive(uid)
    }

    override fun getMentorDiagram(uid: String): Observable<MentorDiagramResponse> {
        return remoteSource!!.getMentorDiagram(uid)
    }

    /**
     * The three arguments are forwarded in order, and the result type is MentorBehaviorLogRequest
     * from the response package.
     */
    override fun getMentorBehaviorLog(mentor_relation_id: String, page: Int, size: Int): Observable<MentorBehaviorLogRequest> {
        return remoteSource!!.getMentorBehaviorLog(mentor_relation_id, page, size)
    }

    override fun postMentorSign(): Observable<BaseResponse> {
        return remoteSource!!.postMentorSign()
    }

    override fun postActiveReward(bean:ActiveRewardRequest): Observable<BaseResponse> {
        return remoteSource!!.postActiveReward(bean)
    }

    /**
     * Sends no body, unlike postActiveReward, which forwards an ActiveRewardRequest.
     */
    override fun postActiveRewardNew(): Observable<BaseResponse> {
        return remoteSource!!.postActiveRewardNew()
    }



}
