/*
 * Implements VipApi by forwarding each call to the VipApi instance from
 * RetrofitClient.createService. Each Observable is returned without operators, so errors and
 * threading stay with the caller.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.VipApi
import com.zalranor.detective.model.source.bean.SendBigVipBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.NumRes
import com.zalranor.detective.model.source.response.ProductInfoRes
import com.zalranor.detective.model.source.response.VipInfoRes
import com.zalranor.detective.model.source.response.VipRightsResponse
import com.zalranor.detective.model.source.response.VipRightsTwoResponse
import io.reactivex.Observable

class VipRemoteSource : VipApi {

    /**
     * Built once per instance; each new VipRemoteSource asks RetrofitClient for another proxy.
     */
    private val api = RetrofitClient.createService(VipApi::class.java)

    override fun getVipInfo(vipCate: Int): Observable<VipInfoRes> {
        return api.getVipInfo(vipCate)
    }

    /**
     * vipCate and productCategory are both Ints, so the order must match the interface; a swap
     * compiles silently.
     */
    override fun getVipProduct(vipCate: Int, productCategory: Int): Observable<ProductInfoRes> {
        return api.getVipProduct(vipCate, productCategory)
    }

    /**
     * getVipRights1 and getVipRights2 take no arguments but return different types,
     * VipRightsResponse and VipRightsTwoResponse.
     */
    override fun getVipRights1(): Observable<VipRightsResponse> {
        return api.getVipRights1()
    }

    override fun getVipRights2(): Observable<VipRightsTwoResponse> {
        return api.getVipRights2()
    }

    override fun sendBigVipGift(bean: SendBigVipBean): Observable<BaseResponse> {
        return api.sendBigVipGift(bean)
    }

    /**
     * No arguments; the NumRes result is returned unchanged.
     */
    override fun getCentPlaybookFreeNum(): Observable<NumRes> {
        return api.getCentPlaybookFreeNum()
    }


}
