/*
 * Declares two Retrofit endpoints: a GET that reads the prop list from /cent/list, and a POST that
 * buys a prop described by PropPurchaseBean. Each returns an Observable that sends its request on
 * subscription.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PropListResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PropApi2 {
    @GET("/cent/list")
    fun getPropList(): Observable<PropListResponse>

    @POST("/prop/purchase")
    fun purchaseProp(@Body bean: PropPurchaseBean): Observable<BaseResponse>
}
