/*
 * Declares two Retrofit POST endpoints that turn teen mode on or off; both send a
 * TeenModeSwitcherBean as the request body and return a BaseResponse.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.bean.TeenModeSwitcherBean
import com.zalranor.detective.model.source.response.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface TeenModeApi {

    /**
     * 开启
     */
    @POST("/teen/enable")
    fun enableTeenMode(@Body body: TeenModeSwitcherBean): Observable<BaseResponse>

    /**
     * 关闭
     */
    @POST("/teen/disable")
    fun disableTeenMode(@Body body: TeenModeSwitcherBean): Observable<BaseResponse>
}
