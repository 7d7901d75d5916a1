package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitHelper
import com.zalranor.detective.model.source.api.CmsServiceSource
import com.zalranor.detective.model.source.response.CmsSlideResponse
import io.d.i_2

/**
 * Single-call pass-through to the Retrofit CMS proxy; contentId is sent unchanged, even when
 * empty.
 */
class CmsRemoteSource : CmsServiceSource {

    private var api: CmsServiceSource = RetrofitHelper.createApi(CmsServiceSource::class.java)

    override fun getCmsSlides(contentId: String): i_2<CmsSlideResponse> {
        return api.getCmsSlides(contentId)
    }

}
