/*
 * Forwards the prop list query and prop purchases to a PropApi2 service object made at
 * construction. The PropPurchaseBean is sent as given, and the purchase result is a plain
 * BaseResponse.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.PropApi2
import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PropListResponse
import io.reactivex.Observable

/**
 * 道具相关接口实现类2
 */

class PropRemoteSource2 : PropApi2 {
    private val api: PropApi2 = RetrofitClient.createService(PropApi2::class.java)

    override fun getPropList(): Observable<PropListResponse> {
        return api.getPropList()
    }

    override fun purchaseProp(propPurchaseBean: PropPurchaseBean): Observable<BaseResponse> {
        return api.purchaseProp(propPurchaseBean)
    }
}
