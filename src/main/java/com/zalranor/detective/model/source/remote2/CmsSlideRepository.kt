/*
 * Fetches CMS slides for a content id through a CmsRemoteSource held on one shared instance.
 * getInstance must run before getCmsSlides; otherwise the !! throws NullPointerException.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.CmsApi
import com.zalranor.detective.model.source.remote.CmsRemoteSource
import com.zalranor.detective.model.source.response.CmsSlideResponse

import io.reactivex.Observable

class CmsSlideRepository private constructor() : CmsApi {

    private var cmsRemoteSource: CmsRemoteSource? = null

    override fun getCmsSlides(contentId: String): Observable<CmsSlideResponse> {
        return cmsRemoteSource!!.getCmsSlides(contentId)
    }

    companion object {
        /** The name some screens call getInstance by. */
        fun setInstance(source: CmsRemoteSource) = getInstance(source)

        /**
         * The lock is taken only while the instance is still null, and apply sets the source on
         * the returned instance on every call.
         */
        fun getInstance(source: CmsRemoteSource) =
            (instance ?: synchronized(CmsSlideRepository::class.java) {
                if (instance == null) {
                    instance = CmsSlideRepository()
                }
                instance
            })!!.apply { cmsRemoteSource = source }

        private var instance: CmsSlideRepository? = null
    }
}
