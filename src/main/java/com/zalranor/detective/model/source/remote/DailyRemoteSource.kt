package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.DailyRechargeApi
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DailyRechargeResponse
import com.zalranor.detective.model.source.response.DailyRechargeRewardBean
import io.reactivex.Observable

/**
 * Forwards daily recharge calls to a Retrofit DailyRechargeApi proxy with no local state, so the reward
 * claim is never deduplicated here.
 */
class DailyRemoteSource : DailyRechargeApi {

    private val api: DailyRechargeApi = RetrofitClient.createService(DailyRechargeApi::class.java)

    override fun getDailyRecharge(): Observable<DailyRechargeResponse> {
        return api.getDailyRecharge()
    }

    /**
     * Claiming a reward sends the bean as built by the caller; repeated calls each reach the
     * server.
     */
    override fun claimDailyRechargeReward(bean: DailyRechargeRewardBean): Observable<BaseResponse> {
        return api.claimDailyRechargeReward(bean)
    }


}
