/*
 * Passes a content id String to CmsApi.getCmsSlides and returns its Observable as is; the api
 * instance is built once, at construction.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.CmsApi
import com.zalranor.detective.model.source.response.CmsSlideResponse
import io.reactivex.Observable

class CmsRemoteSource : CmsApi {

    private var api: CmsApi = RetrofitClient.createService(CmsApi::class.java)

    override fun getCmsSlides(contentId: String): Observable<CmsSlideResponse> {
        return api.getCmsSlides(contentId)
    }

}
