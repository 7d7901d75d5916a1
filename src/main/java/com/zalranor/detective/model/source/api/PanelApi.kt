/*
 * Declares the Retrofit endpoints for the panel. There are GETs for tabs, a paged activity list,
 * one activity by String id, and pops, and each returns an RxJava Observable.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.response.PannelActivitiesResponse
import com.zalranor.detective.model.source.response.PannelActivityInfoResponse
import com.zalranor.detective.model.source.response.PannelPopRes
import com.zalranor.detective.model.source.response.PannelTabV2Res
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PanelApi {
    @GET("/panel/tabs/v2")
    fun getPanelTabs(): Observable<PannelTabV2Res>

    /**
     * page and limit are sent unchanged as query parameters.
     */
    @GET("/panel/more")
    fun getPanelMore(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<PannelActivitiesResponse>

    @GET("/panel/activity/{id}")
    fun getPanelActivity(@Path("id") activityId: String): Observable<PannelActivityInfoResponse>

    @GET("/panel/pops")
    fun getPanelPops(): Observable<PannelPopRes>
}
