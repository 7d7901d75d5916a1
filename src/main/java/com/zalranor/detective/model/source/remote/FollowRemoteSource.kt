/*
 * Serves follow lists, the paged list of who follows, the follow status for a to_uid and the
 * follow overview. Each call is handed, with its arguments unchanged, to a service object built
 * for the same FollowApi interface this class implements. No mapping, caching or threading happens
 * here; callers subscribe and handle errors.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.FollowApi
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowOverviewRes
import io.reactivex.Observable

/**
 * 关注列表
 */

class FollowRemoteSource : FollowApi {
    /**
     * Built once per instance, when the object is constructed.
     */
    private val api = RetrofitClient.createService(FollowApi::class.java)

    override fun getMutualFollows(): Observable<FollowListRes> {
        return api.getMutualFollows()
    }

    override fun getFollowingList(): Observable<FollowListRes> {
        return api.getFollowingList()
    }

    override fun getWhoFollows(page: Int, size: Int): Observable<FollowListRes> {
        return api.getWhoFollows(page, size)
    }

    override fun getFollowStatus(to_uid: String): Observable<FollowListRes> {
        return api.getFollowStatus(to_uid)
    }

    override fun getFollowOverview(): Observable<FollowOverviewRes> {
        return api.getFollowOverview()
    }

}
