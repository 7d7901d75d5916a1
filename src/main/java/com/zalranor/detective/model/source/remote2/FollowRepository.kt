/*
 * Serves follow lists, follow status and the overview by forwarding each call to the FollowApi
 * given at construction. Unlike the sibling repositories, this one fixes its source when the
 * single instance is first built. getInstance passes the FollowRemoteSource to the private
 * constructor only if no instance exists yet. Later calls return the existing instance and leave
 * it unchanged, whatever source they pass.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.FollowApi
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowOverviewRes

import io.reactivex.Observable

/**
 * followApi is non-null, so no !! is used; a FollowRemoteSource is accepted because it is passed
 * in as this FollowApi.
 */
class FollowRepository private constructor(private var followApi: FollowApi) :
    FollowApi {

    override fun getMutualFollows(): Observable<FollowListRes> {
        return followApi.getMutualFollows()
    }

    override fun getFollowingList(): Observable<FollowListRes> {
        return followApi.getFollowingList()
    }

    override fun getWhoFollows(page: Int, size: Int): Observable<FollowListRes> {
        return followApi.getWhoFollows(page, size)
    }

    override fun getFollowStatus(to_uid: String): Observable<FollowListRes> {
        return followApi.getFollowStatus(to_uid)
    }

    override fun getFollowOverview(): Observable<FollowOverviewRes> {
        return followApi.getFollowOverview()
    }

    companion object {
        /** The name some screens call getInstance by. */
        fun setInstance(followRemoteSource: FollowRemoteSource) = getInstance(followRemoteSource)

        fun getInstance(followRemoteSource: FollowRemoteSource): FollowRepository {
            return instance ?: synchronized(FollowRepository::class.java) {
                if (instance == null) {
                    instance = FollowRepository(followRemoteSource)
                }
                instance
            }!!
        }

        private var instance: FollowRepository? = null
    }
}
