/*
 * Reads the daily recharge state with a GET and claims its reward by POSTing a
 * DailyRechargeRewardBean body. Both calls go through Retrofit and return cold RxJava Observables.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DailyRechargeResponse
import com.zalranor.detective.model.source.response.DailyRechargeRewardBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface DailyRechargeApi {
    @GET("/everyday/recharge")
    fun getDailyRecharge(): Observable<DailyRechargeResponse>

    @POST("/everyday/recharge/reward")
    fun claimDailyRechargeReward(@Body bean: DailyRechargeRewardBean): Observable<BaseResponse>
}
