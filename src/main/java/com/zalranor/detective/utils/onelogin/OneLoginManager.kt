/*
 * Wraps the OneLogin SDK to show its one-tap authorization page and turns the SDK's JSON result
 * into OneLoginCallback calls. Constructing the manager initializes and registers the SDK, so an
 * instance must exist before requestLogin is called. requestLogin adds one custom view to the
 * page, picks one of two theme configurations by type and requests a token. The result listener
 * maps status 200 to onLoginSuccess and every other outcome to onLoginFailure, with or without a
 * toast flag. Every path through the listener ends by dismissing the authorization page, and
 * cancelLogin stops whatever the SDK has in progress.
 */
package com.zalranor.detective.utils.onelogin

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.cmic.sso.sdk.AuthRegisterViewConfig
import com.cmic.sso.sdk.utils.rglistener.CustomInterface
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.geetest.onelogin.OneLoginHelper
import com.geetest.onelogin.config.OneLoginThemeConfig
import com.geetest.onelogin.listener.AbstractOneLoginListener
import com.zalranor.detective.R
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.log.LogHelper
import org.json.JSONObject

/**
 * The activity is used to inflate the custom views and to start the rules web page.
 */
class OneLoginManager(val activity: Activity) {
    companion object

    private val appId = "YOUR_ONELOGIN_APP_ID"

    init {
        // Runs for each new manager: it initializes the SDK with the application context, turns
        // logging off and registers appId.
        OneLoginHelper.with().init(activity.applicationContext)
            .setLogEnable(false).register(appId)
    }


    fun requestLogin(callback: OneLoginCallback, type: Int) {
        val OneLoginHelperInstance = OneLoginHelper.with()
        // Type 1 gets a skip view; every other type gets an issue view that opens the rules page.
        if (type == 1) {
            val skipView = LayoutInflater.from(activity).inflate(R.layout.include_one_login_skip, null)
            val skipParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            skipParams.addRule(RelativeLayout.CENTER_VERTICAL, 1)
            skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
            skipView.layoutParams = skipParams
            // Tapping skip reports a failure with showToast false and an empty message, then
            // closes the auth page.
            val skipViewConfig = AuthRegisterViewConfig.Builder()
                .setCustomInterface(object : CustomInterface {
                    override fun onClick(context: Context?) {
                        callback.onLoginFailure(false, "")
                        OneLoginHelper.with().dismissAuthActivity()
                    }
                })
                .setView(skipView)
                .setRootViewId(1).build()
            // Registers the view under the "skip" key; the issue branch uses the "issue" key
            // instead.
            OneLoginHelperInstance.addOneLoginRegisterViewConfig("skip", skipViewConfig)

        } else {
            val issueView = LayoutInflater.from(activity).inflate(R.layout.include_one_login_issue, null)
            val issueParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            issueParams.addRule(RelativeLayout.CENTER_VERTICAL, 1)
            issueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
            // Unlike the skip view, the issue view gets a 15dp right margin.
            issueParams.rightMargin = DisplayUtils.dp2px(activity, 15.0f)
            issueView.layoutParams = issueParams
//使用动态viewConfig
            val issueViewConfig = AuthRegisterViewConfig.Builder()
                .setCustomInterface(object : CustomInterface {
                    override fun onClick(context: Context?) {
                        // Opens the rules page without closing the auth page or calling the
                        // callback.
                        activity.startActivity(CommonWebViewActivity.newIntent(activity, ApiUrls.getWebUrl("/rules/unlogin")))
                    }
                })
                .setView(issueView)
                .setRootViewId(1)
                .build()
            OneLoginHelperInstance.addOneLoginRegisterViewConfig("issue", issueViewConfig)
        }

        //类型1、2使用绑定样式，其余使用登录样式
        OneLoginHelperInstance.requestToken(
            (if (type == 1 || type == 2) {
                // As a result, type 2 gets the issue view with the bind theme, while type 1 is the
                // only type that shows the skip view.
                buildBindThemeConfig()
            } else {
                buildLoginThemeConfig()
            }), object : AbstractOneLoginListener() {
                override fun onResult(json: JSONObject?) {
                    try {
                        if (json != null) {
                            LogHelper.logError("result $json")
                            // getInt and getString throw when a key is missing or has the wrong
                            // type, and the catch below turns that into the yixialogin_fail
                            // failure.
                            if (json.getInt("status") == 200) {
                                val token = json.getString("token")
                                val processId = json.getString("process_id")
                                var authCode: String? = null
                                // authcode is optional and is passed as null when absent.
                                if (json.has("authcode")) {
                                    authCode = json.getString("authcode")
                                }
                                if (token != null && processId != null) {
                                    // The argument order follows the callback: process id first,
                                    // then token.
                                    callback.onLoginSuccess(processId, token, authCode)
                                    OneLoginHelper.with().dismissAuthActivity()
                                } else {
                                    callback.onLoginFailure(true, StringHelper.getResourceString(R.string.get_user_info_fail))
                                    OneLoginHelper.with().dismissAuthActivity()
                                }
                            } else {
                                if (json.has("errorCode")) {
                                    val errorCd = json.getInt("errorCode")
                                    // Callers decide from showToast whether to show toastMsg.
                                    // -20303 asks for a toast but supplies an empty message, while
                                    // -20301 and -20302 ask for none.
                                    when (errorCd) {
                                        -20200, -20202 -> {
                                            callback.onLoginFailure(true, StringHelper.getResourceString(R.string.network_error_else_login))
                                        }

                                        -20301, -20302 -> {
                                            callback.onLoginFailure(false, "")
                                        }

                                        -20303 -> {
                                            callback.onLoginFailure(true, "")
                                        }

                                        else -> {
                                            callback.onLoginFailure(true, StringHelper.getResourceString(R.string.oauth_fail))
                                        }
                                    }
                                } else {
                                    // A non-200 status with no errorCode gets its own generic
                                    // message.
                                    callback.onLoginFailure(true, StringHelper.getResourceString(R.string.state_fail_oauth_login_fail))
                                }
                                // All non-200 branches share this line, so the page closes
                                // whatever the error code.
                                OneLoginHelper.with().dismissAuthActivity()
                            }
                        } else {
                            // A null result is also reported as a failure and closes the page.
                            callback.onLoginFailure(true, StringHelper.getResourceString(R.string.get_info_fail))
                            OneLoginHelper.with().dismissAuthActivity()
                        }
                    } catch (e: Exception) {
                        // Catches any exception from the parsing above, including one thrown by a
                        // callback called there, and reports one generic failure.
                        callback.onLoginFailure(true, StringHelper.getResourceString(R.string.yixialogin_fail))
                        OneLoginHelper.with().dismissAuthActivity()
                    }
                }
            }
        )
    }

    /**
     * Delegates to the SDK's cancel and does not call any callback itself.
     */
    fun cancelLogin() {
        //取消正在进行的动作
        OneLoginHelper.with().cancel()
    }

    /**
     * Theme for plain login. It matches buildBindThemeConfig except for the switch-view text, the
     * login button drawables and the boolean passed to setAuthNavReturnImgView, so any shared
     * style change must be made in both.
     */
    private fun buildLoginThemeConfig(): OneLoginThemeConfig {
        return OneLoginThemeConfig.Builder()
            //授权页背景图
            .setAuthBGImgPath("bg_rec_solid_common")
            //手机号
            .setNumberView(Color.parseColor("#FCFFFFFF"), 25, 207, 0, 0)
            //状态栏文字颜色为白色
            .setStatusBar(Color.parseColor("#1B202E"), -1, false)
            //标题栏文本
            .setAuthNavTextView(
                "",
                -1,
                17,
                false,
                StringHelper.getResourceString(R.string.serve_clause),
                Color.parseColor("#FCFFFFFF"),
                17
            )
            //导航栏返回图标
            .setAuthNavReturnImgView("ic_common_back", 10, 20, false, 20)
            //logo
            .setLogoImgView("ic_big_icon", 73, 73, false, 150, 0, 0)
            //切换账号
            .setSwitchView(
                StringHelper.getResourceString(R.string.authentication_code_login),
                Color.parseColor("#80FFFFFF"), 11, false,
                253,
                0,
                0
            ) //登录按钮
            .setLogBtnLayout(
                "sl_one_login_btn",
                "img_one_login_login_disable", 290, 54, 310, 0, 0
            )
            //登录按钮文本
            .setLogBtnTextView("", -1, 14)
            //标语
            .setSloganView(Color.parseColor("#33FFFFFF"), 12, 371, 0, 0)
            //隐私条款checkbox样式
            .setPrivacyCheckBox(
                "gt_one_login_unchecked",
                "ic_one_login_checked_btn",
                false,
                13,
                13
            )
            .setPrivacyClauseView(
                Color.parseColor("#33FFFFFF"),
                Color.parseColor("#66FFFFFF"), 12
            )
            //隐私条款
            .setPrivacyClauseText(
                StringHelper.getResourceString(R.string.bbdzt_user_protocol),
                ApiUrls.getWebUrl(
                    "/mp/agreement"
                ), "", "", "", ""
            )
            .build()
    }

    /**
     * Theme for types 1 and 2. Its switch view uses change_else_cellphone as the text, and its
     * login button uses the bind drawables.
     */
    private fun buildBindThemeConfig(): OneLoginThemeConfig {
        return OneLoginThemeConfig.Builder()
            //授权页背景图
            .setAuthBGImgPath("bg_rec_solid_common")
            .setNumberView(Color.parseColor("#FCFFFFFF"), 25, 207, 0, 0)
            //状态栏文字颜色为白色
            .setStatusBar(Color.parseColor("#1B202E"), -1, false)
            //标题栏文本
            .setAuthNavTextView(
                "",
                -1,
                17,
                false,
                StringHelper.getResourceString(R.string.serve_clause),
                Color.parseColor("#FCFFFFFF"),
                17
            )
            //导航栏返回图标
            .setAuthNavReturnImgView("ic_common_back", 10, 20, true, 20)
            //logo
            .setLogoImgView("ic_big_icon", 73, 73, false, 150, 0, 0)
            //切换账号
            .setSwitchView(
                StringHelper.getResourceString(R.string.change_else_cellphone),
                Color.parseColor("#80FFFFFF"), 11, false,
                253,
                0,
                0
            ) //登录按钮
            .setLogBtnLayout(
                "sl_one_login_bind_btn",
                "img_one_login_bind_disable", 290, 54, 310, 0, 0
            )
            //登录按钮文本
            .setLogBtnTextView("", -1, 14)
            //标语
            .setSloganView(Color.parseColor("#33FFFFFF"), 12, 371, 0, 0)
            //隐私条款checkbox样式
            .setPrivacyCheckBox(
                "gt_one_login_unchecked",
                "ic_one_login_checked_btn",
                false,
                13,
                13
            )
            .setPrivacyClauseView(
                Color.parseColor("#33FFFFFF"),
                Color.parseColor("#66FFFFFF"), 12
            )
            //隐私条款
            .setPrivacyClauseText(
                StringHelper.getResourceString(R.string.bbdzt_user_protocol),
                ApiUrls.getWebUrl(
                    "/mp/agreement"
                ), "", "", "", ""
            )
            .build()
    }
}
