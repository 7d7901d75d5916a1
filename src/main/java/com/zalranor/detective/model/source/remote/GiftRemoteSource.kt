/*
 * Passes gift and red-pack product lookups and send requests straight to a GiftRedpackApi service
 * object made at construction. There are two send paths, one taking SendGiftRedpackBean and one
 * taking SendDiamondGiftRedpackBean, and each returns a BaseResponse. The product and bag queries
 * take no arguments. Nothing is validated, transformed or scheduled here.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.GiftRedpackApi
import com.zalranor.detective.model.source.bean.SendDiamondGiftRedpackBean
import com.zalranor.detective.model.source.bean.SendGiftRedpackBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DiamondGiftProductRes
import com.zalranor.detective.model.source.response.GiftProductRes
import com.zalranor.detective.model.source.response.RedpackPropRes
import io.reactivex.Observable

/**
 * 送礼相关接口实现类
 */

class GiftRemoteSource : GiftRedpackApi {
    private val api = RetrofitClient.createService(GiftRedpackApi::class.java)

    override fun getGiftRedpackProducts(): Observable<GiftProductRes> {
        return api.getGiftRedpackProducts()
    }

    /**
     * The bean goes out exactly as passed, so building a complete request is up to the caller.
     */
    override fun sendGiftRedpack(bean: SendGiftRedpackBean): Observable<BaseResponse> {
        return api.sendGiftRedpack(bean)
    }

    override fun getDiamondGiftProducts(): Observable<DiamondGiftProductRes> {
        return api.getDiamondGiftProducts()
    }

    override fun getDiamondRedpackBag(): Observable<RedpackPropRes> {
        return api.getDiamondRedpackBag()
    }

    override fun sendDiamondGiftRedpack(bean: SendDiamondGiftRedpackBean): Observable<BaseResponse> {
        return api.sendDiamondGiftRedpack(bean)
    }
}
