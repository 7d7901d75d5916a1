/*
 * Serves VIP info, products, rights, gifts and free-play counts by handing each call to the
 * VipRemoteSource given at construction. getInstance keeps one shared instance whose source is
 * fixed by the call that creates it.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.VipApi
import com.zalranor.detective.model.source.bean.SendBigVipBean
import com.zalranor.detective.model.source.remote.VipRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.NumRes
import com.zalranor.detective.model.source.response.ProductInfoRes
import com.zalranor.detective.model.source.response.VipInfoRes
import com.zalranor.detective.model.source.response.VipRightsResponse
import com.zalranor.detective.model.source.response.VipRightsTwoResponse

import io.reactivex.Observable

/**
 * Plain delegate to VipRemoteSource; every method returns the source's Observable unchanged.
 */
class VipRepositoryImpl(private val api: VipRemoteSource) : VipApi {

    override fun getVipInfo(vipCate: Int): Observable<VipInfoRes> = api.getVipInfo(vipCate)

    override fun getVipProduct(vipCate: Int, type: Int): Observable<ProductInfoRes> = api.getVipProduct(vipCate, type)
    override fun getVipRights1(): Observable<VipRightsResponse> = api.getVipRights1()
    override fun getVipRights2(): Observable<VipRightsTwoResponse> = api.getVipRights2()

    override fun sendBigVipGift(bean: SendBigVipBean): Observable<BaseResponse> = api.sendBigVipGift(bean)
    override fun getCentPlaybookFreeNum(): Observable<NumRes> = api.getCentPlaybookFreeNum()

    companion object {
        // Public and mutable, so other code can replace or clear it; once it is cleared, the next
        // getInstance builds a new instance from its own argument.
        var INSTANCE: VipRepositoryImpl? = null
        // Later calls return the existing instance and ignore their source argument, so the
        // creating caller's source is the one used.
        fun getInstance(source: VipRemoteSource): VipRepositoryImpl {
            if (INSTANCE == null) {
                synchronized(VipRepositoryImpl::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = VipRepositoryImpl(source)
                    }
                }
            }
            return INSTANCE!!
        }

    }
}
