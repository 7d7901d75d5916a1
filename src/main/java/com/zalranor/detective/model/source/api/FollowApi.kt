/*
 * Retrofit endpoints for follow relations: an overview, followers, followed users, mutual follows
 * and the status toward one user. Every call except the overview decodes into FollowListRes.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowOverviewRes
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface FollowApi {
    @GET("/follow/overview")
    fun getFollowOverview(): Observable<FollowOverviewRes>

    /**
     * This is the only paged follow call; the size argument goes out as the limit query parameter.
     */
    @GET("/follow/who_follow")
    fun getWhoFollows(
        @Query("page") page: Int,
        @Query("limit") size: Int
    ): Observable<FollowListRes>

    @GET("/follow/follow_who")
    fun getFollowingList(): Observable<FollowListRes>

    @GET("/follow/follow_status")
    fun getFollowStatus(
        @Query("to_uid") uid: String
    ): Observable<FollowListRes>

    @GET("/follow/mutual")
    fun getMutualFollows(): Observable<FollowListRes>
}
