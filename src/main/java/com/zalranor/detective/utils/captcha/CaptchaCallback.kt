/*
 * Receives the results that CaptchaHelper forwards from the captcha library's listener.
 */
package com.zalranor.detective.utils.captcha

import com.zalranor.detective.model.source.bean.UserSmsBean

interface CaptchaCallback {
    fun onCancel()
    fun onError(error: String)
    fun onValidate(success: Boolean, message: String, bean: UserSmsBean?)
    fun onClose()
}
