package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.DailySource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DailyRechargeResponse
import com.zalranor.detective.model.source.response.DailyRechargeRewardBean
import io.reactivex.Observable

/**
 * Forwards daily recharge calls to a Retrofit DailySource proxy with no local state, so the reward
 * claim is never deduplicated here.
 */
class DailyRemoteSource : DailySource {

    private val api: DailySource = RetrofitClient.createService(DailySource::class.java)

    override fun getDailyRecharge(): Observable<DailyRechargeResponse> {
        return api.getDailyRecharge()
    }

    /**
     * Claiming a reward sends the bean as built by the caller; repeated calls each reach the
     * server.
     */
    override fun receiveDailyRechargeReward(bean: DailyRechargeRewardBean): Observable<BaseResponse> {
        return api.receiveDailyRechargeReward(bean)
    }


}
