/*
 * Declares the Retrofit endpoints for two kinds of gift red packet. Each kind has a GET that lists
 * its products and a POST that sends a packet described by a bean; the diamond kind also has a GET
 * for its bag. The returned Observables are cold, so the request goes out on each subscription,
 * not when the method is called.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.bean.SendDiamondGiftRedpackBean
import com.zalranor.detective.model.source.bean.SendGiftRedpackBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DiamondGiftProductRes
import com.zalranor.detective.model.source.response.GiftProductRes
import com.zalranor.detective.model.source.response.RedpackPropRes
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface GiftRedpackApi {
    @GET("/gift/redpack/products")
    fun getGiftRedpackProducts(): Observable<GiftProductRes>

    @POST("/gift/redpack/send")
    fun sendGiftRedpack(@Body bean: SendGiftRedpackBean): Observable<BaseResponse>

    @GET("/gift/diamond_redpack/products")
    fun getDiamondGiftProducts(): Observable<DiamondGiftProductRes>

    @GET("/gift/diamond_redpack/bag")
    fun getDiamondRedpackBag(): Observable<RedpackPropRes>

    @POST("/gift/diamond_redpack/send")
    fun sendDiamondGiftRedpack(@Body bean: SendDiamondGiftRedpackBean): Observable<BaseResponse>
}
