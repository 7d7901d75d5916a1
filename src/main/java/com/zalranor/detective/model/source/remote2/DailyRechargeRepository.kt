/*
 * Delegates daily recharge lookups and reward claims to a DailyRemoteSource kept on one shared
 * instance. getInstance creates the instance on first use and assigns the source on every call.
 * Because remoteSource is public, other code can also set or clear it directly. Either way, it
 * must be non-null before a request, or the !! throws.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.DailyRechargeApi
import com.zalranor.detective.model.source.remote.DailyRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DailyRechargeResponse
import com.zalranor.detective.model.source.response.DailyRechargeRewardBean

import io.reactivex.Observable

class DailyRechargeRepository : DailyRechargeApi {

    var remoteSource: DailyRemoteSource? = null

    override fun getDailyRecharge(): Observable<DailyRechargeResponse> {
        return remoteSource!!.getDailyRecharge()
    }

    override fun claimDailyRechargeReward(bean: DailyRechargeRewardBean): Observable<BaseResponse> {
        return remoteSource!!.claimDailyRechargeReward(bean)
    }

    companion object {
        fun getInstance(source: DailyRemoteSource) =
            (instance ?: synchronized(DailyRechargeApi::class.java) {
                if (instance == null) {
                    instance = DailyRechargeRepository()
                }
                instance
            })!!.apply { remoteSource = source }

        private var instance: DailyRechargeRepository? = null
    }
}
