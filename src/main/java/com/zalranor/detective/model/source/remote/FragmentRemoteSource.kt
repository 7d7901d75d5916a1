/*
 * Forwards the fragment view, refresh and exchange requests to a service object created for
 * FragmentApi. This class also implements FragmentApi, so it can stand wherever one is expected.
 * Arguments and results pass through untouched.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.FragmentApi
import com.zalranor.detective.model.source.bean.FragmentExchangeBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FragmentsResponse
import io.reactivex.Observable

/**
 * 残页相关接口实现类
 */

class FragmentRemoteSource : FragmentApi {
    /**
     * Declared var, but only this initializer assigns it.
     */
    private var api: FragmentApi = RetrofitClient.createService(FragmentApi::class.java)

    override fun getFragmentsView(): Observable<FragmentsResponse> {
        return api.getFragmentsView()
    }

    override fun refreshFragments(): Observable<FragmentsResponse> {
        return api.refreshFragments()
    }

    override fun exchangeFragments(bean: FragmentExchangeBean): Observable<BaseResponse> {
        return api.exchangeFragments(bean)
    }
}
