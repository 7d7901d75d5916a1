/*
 * Serves proposal, ring, wedding-nest, invitation, blessing and title data by forwarding each call
 * to a WeddingRemoteSource held in a nullable field. The intended entry is getInstance or its
 * alias setInstance, which lazily creates one shared instance under a class lock and then assigns
 * the given source to it. Every API method dereferences that field with !!, so it must be assigned
 * before the first request. Responses come back as the source's Observables with no mapping,
 * caching or threading added.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.ProposeApi
import com.zalranor.detective.model.source.bean.InviteWeddingBean
import com.zalranor.detective.model.source.bean.ProposeBean
import com.zalranor.detective.model.source.bean.UpdateNestBgBean
import com.zalranor.detective.model.source.bean.WedBlessInfoBean
import com.zalranor.detective.model.source.bean.WedDeclarationBean
import com.zalranor.detective.model.source.bean.WedTaskBean
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.NestTaskRes
import com.zalranor.detective.model.source.response.ProposeInfoRes
import com.zalranor.detective.model.source.response.ProposeStartRes
import com.zalranor.detective.model.source.response.SelectRingRes
import com.zalranor.detective.model.source.response.UriResponse
import com.zalranor.detective.model.source.response.UserRingRes
import com.zalranor.detective.model.source.response.UserTitleEnableRes
import com.zalranor.detective.model.source.response.UserTitlesRes
import com.zalranor.detective.model.source.response.WedBlessInfoRes
import com.zalranor.detective.model.source.response.WedChurchInfoRes
import com.zalranor.detective.model.source.response.WedDescriptionRes
import com.zalranor.detective.model.source.response.WedNestEmptyRes
import com.zalranor.detective.model.source.response.WedNestInfoRes
import com.zalranor.detective.model.source.response.WedNestRankRes
import com.zalranor.detective.model.source.response.WedNestRingRes
import com.zalranor.detective.model.source.response.WeddingBlessListRes
import com.zalranor.detective.model.source.response.WeddingInviteInfoRes

import io.reactivex.Observable

/**
 * function:婚戒相关数据
 */
class WeddingRepositoryImpl(): ProposeApi {
    companion object {
        /** The name some screens call getInstance by. */
        fun setInstance(source: WeddingRemoteSource) = getInstance(source)

        private var INSTANCE: WeddingRepositoryImpl? = null
        /**
         * The double check skips the lock once the instance exists; the source assignment after
         * the lock runs on every call, the first included.
         */
        fun getInstance(source: WeddingRemoteSource): WeddingRepositoryImpl {
            if (INSTANCE == null) {
                synchronized(WeddingRepositoryImpl::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = WeddingRepositoryImpl()
                    }
                }
            }
            // every call rebinds the shared instance to the given source
            INSTANCE?.api=source
            // INSTANCE is non-null here because the block above assigns it whenever it was null.
            return INSTANCE!!
        }

    }

   /**
    * Null until getInstance assigns it. The constructor is public, so an instance built directly
    * has no source, and every method below then throws NullPointerException.
    */
   private var  api:WeddingRemoteSource?=null

    override fun getChurchInfo(): Observable<WedChurchInfoRes> =api!!.getChurchInfo()


    /**
     * page and limit pass through as given; no range checks or defaults are applied here.
     */
    override fun getUserRings(page:Int,limit:Int): Observable<UserRingRes> =api!!.getUserRings(page,limit)

    override fun getRingBox(): Observable<WedNestRingRes> =api!!.getRingBox()

    override fun getProposeStart(): Observable<ProposeStartRes> =api!!.getProposeStart()

    /**
     * propose_id is forwarded as is; getWeddingNest, getNestRings and getNestTasks below take the
     * same id.
     */
    override fun getProposeInfo(propose_id: String): Observable<ProposeInfoRes> =api!!.getProposeInfo(propose_id)


    override fun selectRing(bean: ProposeBean): Observable<SelectRingRes> =api!!.selectRing(bean)

    override fun getWeddingNest(propose_id: String): Observable<WedNestInfoRes> =api!!.getWeddingNest(propose_id)

    override fun getNestRings(propose_id: String): Observable<WedNestRingRes> =api!!.getNestRings(propose_id)

    override fun getNestTasks(propose_id: String): Observable<NestTaskRes> =api!!.getNestTasks(propose_id)

    /**
     * Write calls like this one send the bean unchanged and return the source's BaseResponse
     * Observable.
     */
    override fun updateNestBackground(bean: UpdateNestBgBean): Observable<BaseResponse> =api!!.updateNestBackground(bean)

    override fun getWeddingInvitedInfo(wedding_id: String): Observable<WeddingInviteInfoRes> =api!!.getWeddingInvitedInfo(wedding_id)

    override fun sendWeddingInvite(bean: InviteWeddingBean): Observable<BaseResponse> =api!!.sendWeddingInvite(bean)

    override fun checkWeddingBook(): Observable<UriResponse> =api!!.checkWeddingBook()

    override fun updateNestTask(bean: WedTaskBean): Observable<BaseResponse> =api!!.updateNestTask(bean)

    override fun getNestRingTip(): Observable<WedDescriptionRes> =api!!.getNestRingTip()

    override fun getNestEmpty(): Observable<WedNestEmptyRes> =api!!.getNestEmpty()

    override fun updateNestDeclaration(bean: WedDeclarationBean): Observable<BaseResponse> =api!!.updateNestDeclaration(bean)

    override fun getWeddingBlessInfo(): Observable<WedBlessInfoRes> =api!!.getWeddingBlessInfo()

    override fun postWeddingBlessing(bean: WedBlessInfoBean): Observable<BaseResponse> =api!!.postWeddingBlessing(bean)

    /**
     * Paging here is named page and pageSize and is keyed by proposeId, unlike getUserRings, which
     * uses page and limit.
     */
    override fun getWeddingBlessList(proposeId: String, page: Int, pageSize: Int): Observable<WeddingBlessListRes> =api!!.getWeddingBlessList(proposeId,page,pageSize)

    /**
     * roomId may be null and is forwarded as null.
     */
    override fun getWeddingBlessTop(proposeId: String, roomId: String?): Observable<WeddingBlessListRes> =api!!.getWeddingBlessTop(proposeId,roomId)

    /**
     * type is passed through unchecked; which values are accepted is not decided here.
     */
    override fun getWeddingNestRank(type:Int): Observable<WedNestRankRes> =api!!.getWeddingNestRank(type)

    override fun deleteWeddingBlessing(id: String): Observable<BaseResponse> =api!!.deleteWeddingBlessing(id)

    override fun getUserTitles(proposeId: String): Observable<UserTitlesRes> = api!!.getUserTitles(proposeId)

    override fun getUserTitlesEnabled(proposeId: String): Observable<UserTitleEnableRes> = api!!.getUserTitlesEnabled(proposeId)

    /**
     * titleId, status and proposeId are forwarded in the same order to the source method.
     */
    override fun setTitleEnabled(titleId: Int, status: Int, proposeId: String): Observable<BaseResponse> = api!!.setTitleEnabled(titleId, status, proposeId)
}
