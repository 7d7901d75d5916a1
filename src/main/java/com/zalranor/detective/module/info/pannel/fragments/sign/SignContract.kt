/*
 * Declares the two sides of the sign-in screen. The view receives the results of the three
 * presenter requests. The presenter also gets dispose through VoidCallback. The view's
 * ResultCallback2 base, typed on Presenter, supplies setPresenter and the error callback.
 */
package com.zalranor.detective.module.info.pannel.fragments.sign

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.SignGiftResponse
import com.zalranor.detective.model.source.response.UserSignResponse

interface SignContract {
    interface View2 : ResultCallback2<Presenter> {
        /**
         * The brief is the one given to submitSign, returned unchanged so the view can name the
         * claimed reward.
         */
        fun onSignSuccess(baseResponse: BaseResponse, brief: String)
        fun onSignGiftLoaded(response: SignGiftResponse)
        fun onUserSignLoaded(response: UserSignResponse)
    }

    interface Presenter : VoidCallback {
        fun submitSign(brief: String)
        fun loadSignInfo()
        fun loadSignGifts()
    }
}
