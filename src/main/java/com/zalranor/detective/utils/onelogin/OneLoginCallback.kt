package com.zalranor.detective.utils.onelogin

/**
 * Callback for one one-tap login attempt; each failure path in OneLoginManager ends in exactly one
 * onLoginFailure call.
 */
interface OneLoginCallback{
    /**
     * 当登录成功时调用
     * @param processId 流程id
     * @param accessToken 令牌
     * @param authCode 授权码，可能为空
     */
    fun onLoginSuccess(processId: String?, accessToken: String?, authCode: String?)

    /**
     * 当登录失败时调用
     * @param showToast 部分失败不需要Toast提示文案
     * @param toastMsg 提示文案
     */
    fun onLoginFailure(showToast:Boolean,toastMsg:String?)
}
