package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.FollowApi
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowOverviewRes
import io.d.i_2

/**
 * 关注列表
 */

class FollowRemoteSource : FollowApi {
    /**
     * The proxy is built once per instance, so each call reuses the same Retrofit service instead
     * of creating a new one.
     */
    private val api = RetrofitClient.createService(FollowApi::class.java)

    override fun getMutualFollows(): i_2<FollowListRes> {
        return api.getMutualFollows()
    }

    override fun getFollowingList(): i_2<FollowListRes> {
        return api.getFollowingList()
    }

    /**
     * Paging values go to the service unchanged, with no range checks here.
     */
    override fun getWhoFollows(page: Int, size: Int): i_2<FollowListRes> {
        return api.getWhoFollows(page, size)
    }

    override fun getFollowStatus(to_uid: String): i_2<FollowListRes> {
        return api.getFollowStatus(to_uid)
    }

    override fun getFollowOverview(): i_2<FollowOverviewRes> {
        return api.getFollowOverview()
    }

}
