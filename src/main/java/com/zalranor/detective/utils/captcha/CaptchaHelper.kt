/*
 * Wraps the captcha library's shared instance: the constructor builds a configuration whose
 * listener forwards every event to the given CaptchaCallback, and assigning smsBean starts a
 * validation. The bean is handed back in onValidate so the caller can tie the result to its SMS
 * request.
 */
package com.zalranor.detective.utils.captcha

import android.content.Context
import android.text.TextUtils
import com.zalranor.detective.model.source.bean.UserSmsBean
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener

class CaptchaHelper(context: Context, callback: CaptchaCallback) {
    private val captcha: Captcha
    var smsBean: UserSmsBean? = null
        set(value) {
            //do validate
            captcha.validate()
            field = value
        }

    init {
        val captchaListener: CaptchaListener = object : CaptchaListener {

            override fun onCancel() {
                callback.onCancel()
            }

            // With no message, the numeric code is reported instead.
            override fun onError(code: Int, message: String?) {
                if (message != null) {
                    callback.onError("验证出错:$message")
                } else {
                    callback.onError("验证出错-$code")
                }
            }

            override fun onClose() {
                callback.onClose()
            }

            // A non-empty validate token is passed on as the message with success true, and an
            // empty or null one reports failure.
            override fun onValidate(captchaId: String?, validate: String?, message: String?) {
                if (!TextUtils.isEmpty(validate)) {
                    callback.onValidate(true, validate!!, smsBean)
                } else {
                    callback.onValidate(false, "验证失败", smsBean)
                }
            }

            override fun onReady() {
            }
        }

        val configuration = CaptchaConfiguration.Builder()
                .captchaId("YOUR_CAPTCHA_ID")
                .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                .listener(captchaListener)
                .build(context)
        captcha = Captcha.getInstance().init(configuration)
    }

    /**
     * Destroys the instance obtained from Captcha.getInstance(), which the constructor also
     * initialised.
     */
    fun destroyCaptcha() {
        Captcha.getInstance().destroy()
    }
}
