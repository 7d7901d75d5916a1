/*
 * Declares the Retrofit endpoints for offline playbooks and the stores that run them. There is a
 * filtered playbook listing, a store lookup by playbook, detail pages for playbooks and stores,
 * and two POSTs that mark a playbook as wanted or played. Playbook ids are Strings and the store
 * id is an Int.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.OfflinePlaybookDetailResponse
import com.zalranor.detective.model.source.response.OfflinePlaybookListResponse
import com.zalranor.detective.model.source.response.OfflineStoreDetailResponse
import com.zalranor.detective.model.source.response.OfflineStoreResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface OfflinePlaybookApi {
    @GET("/offline/playbooks")
    fun getOfflinePlaybooks(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @QueryMap params: HashMap<String, String>
    ): Observable<OfflinePlaybookListResponse>
    
    /**
     * Every filter for this lookup comes from the map, so an empty map sends no query at all.
     */
    @GET("/offline/stores/by_playbook")
    fun getStoresByPlaybook(@QueryMap params: HashMap<String, String>): Observable<OfflineStoreResponse>
    
    @GET("/offline/playbook/{id}/detail")
    fun getOfflinePlaybookDetail(
        @Path("id") playbookId: String
    ): Observable<OfflinePlaybookDetailResponse>
    
    @POST("/offline/playbook/{id}/mark/want")
    fun markPlaybookWant(@Path("id") playbookId: String): Observable<BaseResponse>

    @POST("/offline/playbook/{id}/mark/played")
    fun markPlaybookPlayed(@Path("id") playbookId: String): Observable<BaseResponse>
    
    /**
     * lat and lng go out as decimal numbers, together with the gps_type string.
     */
    @GET("/offline/store/{id}/detail")
    fun getOfflineStoreDetail(
        @Path("id") storeID: Int,
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("gps_type") gpsType: String
    ): Observable<OfflineStoreDetailResponse>
}
