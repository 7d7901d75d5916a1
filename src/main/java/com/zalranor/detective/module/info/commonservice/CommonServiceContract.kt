/*
 * Declares the view and presenter contract for the content-slides screen: the view receives its
 * presenter through ResultCallback2 and the slides through showSlides.
 */
package com.zalranor.detective.module.info.commonservice

import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CmsSlideResponse

interface CommonServiceContract {
    interface View2 : ResultCallback2<Presenter> {
        /**
         * Default error handling shows the exception message in a toast; a null exception passes a
         * null message.
         */
        override fun onError2(e: ErrorHandler.ApiException2?) {
            ToastUtils.showToast(e?.message)
        }

        fun showSlides(cmsSlideResponse: CmsSlideResponse)
    }

    interface Presenter : VoidCallback {
        fun loadContent(contentId: String)
    }
}
