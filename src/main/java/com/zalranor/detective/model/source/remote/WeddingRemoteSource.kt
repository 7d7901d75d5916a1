/*
 * Implements ProposeApi by forwarding each method to a ProposeApi instance built once per object
 * with RetrofitClient.createService. Arguments go through in the same order. Each returned
 * Observable comes back without operators, so no subscription, scheduling or error handling
 * happens here. Most reads are keyed by a String propose_id or proposeId, and most writes send a
 * bean and return BaseResponse. The class holds no state besides the api field and enforces no
 * order between calls.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.ProposeApi
import com.zalranor.detective.model.source.bean.InviteWeddingBean
import com.zalranor.detective.model.source.bean.ProposeBean
import com.zalranor.detective.model.source.bean.UpdateNestBgBean
import com.zalranor.detective.model.source.bean.WedBlessInfoBean
import com.zalranor.detective.model.source.bean.WedDeclarationBean
import com.zalranor.detective.model.source.bean.WedTaskBean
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
 * 求婚相关
 */
class WeddingRemoteSource : ProposeApi {

    /**
     * Retrofit proxy of the same interface this class implements, so signatures must stay in step
     * with ProposeApi or the delegation stops compiling.
     */
    private var api: ProposeApi = RetrofitClient.createService(ProposeApi::class.java)

    override fun getChurchInfo(): Observable<WedChurchInfoRes> {
        return api.getChurchInfo()
    }

    /**
     * page then size, both Ints, passed by position.
     */
    override fun getUserRings(page: Int, size: Int): Observable<UserRingRes> {
        return api.getUserRings(page, size)
    }

    /**
     * Takes no arguments yet returns WedNestRingRes, the same type getNestRings returns for a
     * given propose_id.
     */
    override fun getRingBox(): Observable<WedNestRingRes> {
        return api.getRingBox()
    }

    override fun getProposeStart(): Observable<ProposeStartRes> {
        return api.getProposeStart()
    }

    /**
     * propose_id is passed as a String, as in the nest and title methods below.
     */
    override fun getProposeInfo(propose_id: String): Observable<ProposeInfoRes> {
        return api.getProposeInfo(propose_id)
    }

    /**
     * Sends a ProposeBean and returns SelectRingRes; it is the only method here taking a bean that
     * does not return BaseResponse.
     */
    override fun selectRing(bean: ProposeBean): Observable<SelectRingRes> {
        return api.selectRing(bean)
    }

    /**
     * getWeddingNest, getNestRings and getNestTasks all take the same propose_id but return three
     * different response types.
     */
    override fun getWeddingNest(propose_id: String): Observable<WedNestInfoRes> {
        return api.getWeddingNest(propose_id)
    }

    override fun getNestRings(propose_id: String): Observable<WedNestRingRes> {
        return api.getNestRings(propose_id)
    }

    override fun getNestTasks(propose_id: String): Observable<NestTaskRes> {
        return api.getNestTasks(propose_id)
    }

    override fun updateNestBackground(bean: UpdateNestBgBean): Observable<BaseResponse> {
        return api.updateNestBackground(bean)
    }

    /**
     * Keyed by wedding_id rather than propose_id; both are Strings, so passing the wrong one
     * compiles.
     */
    override fun getWeddingInvitedInfo(wedding_id: String): Observable<WeddingInviteInfoRes> {
        return api.getWeddingInvitedInfo(wedding_id)
    }

    override fun sendWeddingInvite(bean: InviteWeddingBean): Observable<BaseResponse> {
        return api.sendWeddingInvite(bean)
    }

    override fun checkWeddingBook(): Observable<UriResponse> {
        return api.checkWeddingBook()
    }

    /**
     * Sends a WedTaskBean, while getNestTasks reads tasks by propose_id; nothing here links the
     * two calls.
     */
    override fun updateNestTask(bean: WedTaskBean): Observable<BaseResponse> {
        return api.updateNestTask(bean)
    }

    override fun getNestRingTip(): Observable<WedDescriptionRes> {
        return api.getNestRingTip()
    }

    /**
     * getNestEmpty and getNestRingTip take no id at all, unlike the other nest reads.
     */
    override fun getNestEmpty(): Observable<WedNestEmptyRes> {
        return api.getNestEmpty()
    }

    override fun updateNestDeclaration(bean: WedDeclarationBean): Observable<BaseResponse> {
        return api.updateNestDeclaration(bean)
    }

    override fun getWeddingBlessInfo(): Observable<WedBlessInfoRes> {
        return api.getWeddingBlessInfo()
    }

    /**
     * Posts a WedBlessInfoBean; getWeddingBlessInfo, the read above, takes no arguments.
     */
    override fun postWeddingBlessing(bean: WedBlessInfoBean): Observable<BaseResponse> {
        return api.postWeddingBlessing(bean)
    }

    override fun getWeddingBlessList(
        proposeId: String,
        page: Int,
        size: Int
    ): Observable<WeddingBlessListRes> {
        // proposeId, page and size in that order; this method and getWeddingBlessTop both return
        // WeddingBlessListRes.
        return api.getWeddingBlessList(proposeId, page, size)
    }

    /**
     * roomId may be null; it is passed through unchanged and the interface annotation decides how a
     * null is encoded.
     */
    override fun getWeddingBlessTop(proposeId: String, roomId: String?): Observable<WeddingBlessListRes> {
        return api.getWeddingBlessTop(proposeId, roomId)
    }

    /**
     * type is an Int forwarded unchanged; this class does not check its range.
     */
    override fun getWeddingNestRank(type: Int): Observable<WedNestRankRes> {
        return api.getWeddingNestRank(type)
    }

    /**
     * Deletes by the String id alone; no proposeId is sent.
     */
    override fun deleteWeddingBlessing(id: String): Observable<BaseResponse> {
        return api.deleteWeddingBlessing(id)
    }

    override fun getUserTitles(proposeId: String): Observable<UserTitlesRes> {
        return api.getUserTitles(proposeId)
    }

    /**
     * getUserTitles and getUserTitlesEnabled take the same proposeId but return UserTitlesRes and
     * UserTitleEnableRes.
     */
    override fun getUserTitlesEnabled(proposeId: String): Observable<UserTitleEnableRes> {
        return api.getUserTitlesEnabled(proposeId)
    }

    override fun setTitleEnabled(titleId: Int, status: Int, proposeId: String): Observable<BaseResponse> {
        // titleId and status are adjacent Ints, so swapping them compiles; proposeId comes last.
        return api.setTitleEnabled(titleId, status, proposeId)
    }


}
