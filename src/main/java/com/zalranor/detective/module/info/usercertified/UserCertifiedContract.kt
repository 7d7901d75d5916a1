package com.zalranor.detective.module.info.usercertified

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserConnetCardRequest

interface UserCertifiedContract {
    /**
     * dispose, inherited from VoidCallback, is implemented in UserCertifiedPresenter as the
     * point where pending requests are released.
     */
    interface CertifiedPresenter : VoidCallback {
        /**
         * 实名认证
         */
        fun submitCertification(cardRequest: UserConnetCardRequest)
    }

    /**
     * onSuccess2 gives the view its presenter, and onError2 carries request failures.
     */
    interface CertifiedView : ResultCallback2<CertifiedPresenter> {

        /**
         * 实名认证成功
         */
        fun onCertifiedSuccess()
    }
}
