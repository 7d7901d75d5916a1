/*
 * Declares Retrofit endpoints for chests: reading one chest, opening it, listing recent records
 * and loading a panel of chest groups. Each call returns a cold RxJava Observable.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChestApi {

    @GET("/chest/detail")
    fun getChestDetail(
        @Query("id") chestId: Int,
    ): Observable<LuckyBoxDetailResponse>

    /**
     * A bodyless POST whose chest id and count travel only as the id and cnt query parameters.
     */
    @POST("/chest/open")
    fun openChest(
        @Query("id") chestId: Int,
        @Query("cnt") count: Int,
    ): Observable<LuckyBoxRewardResponse>

    /**
     * Callers may omit chestId. The default null is then left out of the query, so no id is sent.
     */
    @GET("/chest/recent_records")
    fun getChestRecords(
        @Query("id") chestId: Int? = null
    ): Observable<ChestRecordListResponse>


    @GET("/chest/list/panel")
    fun getChestPanel(
        @Query("alias") panelAlias: String?
    ): Observable<ChestGroupResponse>

    companion object
}
