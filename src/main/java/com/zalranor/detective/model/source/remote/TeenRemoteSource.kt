package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.TeenModeApi
import com.zalranor.detective.model.source.bean.TeenModeSwitcherBean
import com.zalranor.detective.model.source.response.BaseResponse
import io.reactivex.Observable

/**
 * Remote implementation of TeenModeApi; each call forwards unchanged to a Retrofit-generated
 * TeenModeApi instance, so paths and encoding live on the interface annotations.
 */
class TeenRemoteSource : TeenModeApi {

    private var api: TeenModeApi = RetrofitClient.createService(TeenModeApi::class.java)

    override fun enableTeenMode(bean: TeenModeSwitcherBean): Observable<BaseResponse> {
        return api.enableTeenMode(bean)
    }

    override fun disableTeenMode(bean: TeenModeSwitcherBean): Observable<BaseResponse> {
        return api.disableTeenMode(bean)
    }
}
