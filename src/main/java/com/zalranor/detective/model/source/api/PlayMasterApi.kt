/*
 * Declares the Retrofit endpoints for the play master feature: info, tasks, rewards, exchanges,
 * level and advanced products, and rank. GETs read state, and POSTs with bean bodies claim rewards
 * or make exchanges. Two methods decode straight into lists instead of response objects.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.bean.MasterExchangeBean
import com.zalranor.detective.model.source.bean.PlayMasterRewardBean
import com.zalranor.detective.model.source.response.AdvancedCardInfoResponse
import com.zalranor.detective.model.source.response.ExchangeResultResponse
import com.zalranor.detective.model.source.response.MasterExchangeItem
import com.zalranor.detective.model.source.response.MasterLevelInfoResponse
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.model.source.response.MasterRewardsResponse
import com.zalranor.detective.model.source.response.MasterTaskResponse
import com.zalranor.detective.model.source.response.PlayMasterInfoResponse
import com.zalranor.detective.model.source.response.PlayMasterRankRes
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PlayMasterApi {
    @GET("/playmaster/info")
    fun getPlayMasterInfo(): Observable<PlayMasterInfoResponse>

    @GET("/playmaster/tasks")
    fun getMasterTasks(@Query("page") page: Int, @Query("limit") limit: Int): Observable<MasterTaskResponse>
    
    @POST("/playmaster/rewards")
    @Headers("auth-sign:1")
    fun claimMasterRewards(@Body bean: PlayMasterRewardBean): Observable<ArrayList<MasterRewardInfo>>

    @GET("/playmaster/rewards")
    fun getMasterRewards(): Observable<MasterRewardsResponse>

    /**
     * The exchange is described by a MasterExchangeBean body, and the result decodes into
     * ExchangeResultResponse.
     */
    @POST("/playmaster/exchange")
    fun exchangeMasterReward(@Body bean: MasterExchangeBean): Observable<ExchangeResultResponse>
    
    /**
     * The reply decodes straight into a List of MasterExchangeItem, paged by page and limit.
     */
    @GET("/playmaster/exchange/list")
    fun getExchangeList(@Query("page") page: Int, @Query("limit") limit: Int): Observable<List<MasterExchangeItem>>

    @GET("/playmaster/level/products")
    fun getLevelProducts(): Observable<MasterLevelInfoResponse>

    @GET("/playmaster/advance/products")
    fun getAdvancedProducts(): Observable<AdvancedCardInfoResponse>

    @GET("/playmaster/rank")
    fun getPlayMasterRank(): Observable<PlayMasterRankRes>
}
