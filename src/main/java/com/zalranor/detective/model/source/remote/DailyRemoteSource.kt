package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitHelper
import com.zalranor.detective.model.source.api.DailySource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DailyRechargeResponse
import com.zalranor.detective.model.source.response.DailyRechargeRewardBean
import io.d.i_2

/**
 * Forwards daily recharge calls to a Retrofit DailySource proxy with no local state, so the reward
 * claim is never deduplicated here.
 */
class DailyRemoteSource : DailySource {

    private val api: DailySource = RetrofitHelper.createApi(DailySource::class.java)

    override fun getDailyRecharge(): i_2<DailyRechargeResponse> {
        return api.getDailyRecharge()
    }

    /**
     * Claiming a reward sends the bean as built by the caller; repeated calls each reach the
     * server.
     */
    override fun receiveDailyRechargeReward(bean: DailyRechargeRewardBean): i_2<BaseResponse> {
        return api.receiveDailyRechargeReward(bean)
    }


}
