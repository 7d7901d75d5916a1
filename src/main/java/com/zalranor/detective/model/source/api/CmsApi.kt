/*
 * Fetches CMS slides for one content id through Retrofit, returned as a cold RxJava Observable.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.response.CmsSlideResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CmsApi {
    @GET("/cms/slides")
    fun getCmsSlides(@Query("content_id") contentId: String): Observable<CmsSlideResponse>
}
