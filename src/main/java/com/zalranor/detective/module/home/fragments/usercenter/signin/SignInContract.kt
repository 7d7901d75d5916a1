/*
 * Defines the view and presenter pair for the daily sign-in dialog. Each presenter request has one
 * matching view callback: loadUserSign to showUserSign, loadSignGift to showSignGift, signIn to
 * showSignSuccess and signReissue to showReissueSuccess. The brief strings passed into the
 * requests come back unchanged to the callbacks.
 */
package com.zalranor.detective.module.home.fragments.usercenter.signin

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.SignGiftResponse
import com.zalranor.detective.model.source.response.SignReissueResponse
import com.zalranor.detective.model.source.response.UserSignResponse

interface SignInContract {

    /**
     * The view gets its presenter through setPresenter, which it inherits from ResultCallback2,
     * and reports errors through onError2.
     */
    interface SignInView : ResultCallback2<SignInPresenter> {
        //签到信息
        fun showSignSuccess(baseResponse: BaseResponse, brief: String)

        //签到列表
        fun showSignGift(response: SignGiftResponse)

        //用户签到情况
        fun showUserSign(response: UserSignResponse)

        //补签成功
        fun showReissueSuccess(baseResponse: SignReissueResponse, brief: String, curbrief: String)

    }

    /**
     * Extends VoidCallback, so the implementation also provides dispose for dropping pending
     * requests.
     */
    interface SignInPresenter : VoidCallback {
        //加载信息
        fun loadSignGift()

        //签到
        fun signIn(brief: String)

        //加载签到
        fun loadUserSign()

        //补签
        fun signReissue(brief: String, curbrief: String)
    }

}
