/*
 * Declares the Retrofit endpoints for proposals, rings, titles, the shared nest called houselet,
 * and weddings with their invitations and blessings. Many reads are GETs keyed by a propose_id
 * query string. Every POST except setTitleEnabled carries a bean body. Each method returns a cold
 * RxJava Observable that sends its request on subscription, with BaseResponse used where only an
 * outcome comes back.
 */
package com.zalranor.detective.model.source.api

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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ProposeApi {

    @GET("/propose/church")
    fun getChurchInfo(): Observable<WedChurchInfoRes>

    /**
     * The nest rank sits under the root houselet path, while every other nest call lives under
     * propose/houselet. cate is passed through unchanged.
     */
    @GET("/houselet/rank")
    fun getWeddingNestRank(@Query("cate") cate: Int): Observable<WedNestRankRes>

    /**
     * Rings are paged by page and limit here, while getRingBox and getNestRings return
     * WedNestRingRes without paging.
     */
    @GET("/propose/user/rings")
    fun getUserRings(
        @Query("page") page: Int, @Query("limit") limit: Int
    ): Observable<UserRingRes>

    /**
     * A POST with no body: the title id, the enable flag as an Int and the proposal id all travel
     * in the query string. getUserTitlesEnabled reads the enabled titles for the same proposal.
     */
    @POST("/propose/title")
    fun setTitleEnabled(
        @Query("id") id: Int, @Query("enable") enable: Int, @Query("propose_id") proposeId: String
    ): Observable<BaseResponse>


    @POST("/wedding/invite_card/send")
    fun sendWeddingInvite(@Body bean: InviteWeddingBean): Observable<BaseResponse>

    /**
     * Unlike the other bean posts, this one returns a SelectRingRes instead of a bare
     * BaseResponse.
     */
    @POST("/propose/select_ring")
    fun selectRing(@Body bean: ProposeBean): Observable<SelectRingRes>

    @POST("/propose/houselet/bg_image")
    fun updateNestBackground(@Body bean: UpdateNestBgBean): Observable<BaseResponse>

    @POST("/wedding/blessing")
    fun postWeddingBlessing(@Body bean: WedBlessInfoBean): Observable<BaseResponse>

    @POST("/propose/houselet/declaration")
    fun updateNestDeclaration(@Body bean: WedDeclarationBean): Observable<BaseResponse>

    @POST("/propose/houselet/task")
    fun updateNestTask(@Body bean: WedTaskBean): Observable<BaseResponse>

    @GET("/propose/info")
    fun getProposeInfo(
        @Query("propose_id") proposeId: String
    ): Observable<ProposeInfoRes>

    /**
     * A paged blessing list for one proposal. getWeddingBlessTop returns the same
     * WeddingBlessListRes without paging.
     */
    @GET("/wedding/blessing/list")
    fun getWeddingBlessList(
        @Query("propose_id") proposeId: String, @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<WeddingBlessListRes>

    /**
     * roomId defaults to null, which Retrofit leaves out of the query, so a call without it sends
     * only propose_id.
     */
    @GET("/wedding/blessing/top")
    fun getWeddingBlessTop(
        @Query("propose_id") proposeId: String,
        @Query("room_id") roomId: String? = null
    ): Observable<WeddingBlessListRes>

    @GET("/propose/ring/box")
    fun getRingBox(): Observable<WedNestRingRes>

    @GET("/propose/houselet")
    fun getWeddingNest(@Query("propose_id") proposeId: String): Observable<WedNestInfoRes>

    @GET("/propose/start")
    fun getProposeStart(): Observable<ProposeStartRes>

    @GET("/propose/houselet/rings")
    fun getNestRings(@Query("propose_id") proposeId: String): Observable<WedNestRingRes>

    @GET("/wedding/book/check")
    fun checkWeddingBook(): Observable<UriResponse>

    @GET("/propose/houselet/tasks")
    fun getNestTasks(@Query("propose_id") proposeId: String): Observable<NestTaskRes>

    @GET("/propose/houselet/ring_tip")
    fun getNestRingTip(): Observable<WedDescriptionRes>

    /**
     * Invitation info is looked up by wedding_id rather than propose_id. The card itself is posted
     * through sendWeddingInvite.
     */
    @GET("/wedding/invited")
    fun getWeddingInvitedInfo(@Query("wedding_id") weddingId: String): Observable<WeddingInviteInfoRes>

    @GET("/propose/houselet/empty")
    fun getNestEmpty(): Observable<WedNestEmptyRes>

    /**
     * Blessings are removed by a String id in the path; this is the only DELETE in this interface.
     */
    @DELETE("/wedding/blessing/{id}")
    fun deleteWeddingBlessing(@Path("id") id: String): Observable<BaseResponse>

    @GET("/wedding/blessing/info")
    fun getWeddingBlessInfo(): Observable<WedBlessInfoRes>

    @GET("/propose/titles")
    fun getUserTitles(@Query("propose_id") proposeId: String): Observable<UserTitlesRes>

    @GET("/propose/titles/enabled")
    fun getUserTitlesEnabled(@Query("propose_id") proposeId: String): Observable<UserTitleEnableRes>

    companion object
}
