/*
 * Retrofit endpoints for fragments: viewing them, exchanging them with a FragmentExchangeBean
 * body, and refreshing them. The refresh is a bodyless POST that returns the same
 * FragmentsResponse as the view call.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.bean.FragmentExchangeBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FragmentsResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface FragmentApi {

    @GET("/fragments/view")
    fun getFragmentsView(): Observable<FragmentsResponse>

    @POST("/fragments/exchange")
    fun exchangeFragments(
        @Body bean: FragmentExchangeBean
    ): Observable<BaseResponse>

    @POST("/fragments/refresh")
    fun refreshFragments(): Observable<FragmentsResponse>
}
