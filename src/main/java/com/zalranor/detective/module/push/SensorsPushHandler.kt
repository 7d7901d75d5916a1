/*
 * Turns the extras of a tapped push notification into app navigation. handleNotificationExtras
 * reads the sf_data JSON from a String, Map or JSONObject and picks a target URI from
 * sf_landing_type. It then passes that URI to openUri, which hands it to DeepLinkHandler in the
 * running activity or starts the splash screen with the URI as intent data.
 */
package com.zalranor.detective.module.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.zalranor.detective.module.home.HomeActivity
import com.zalranor.detective.module.spash.SplashActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.log.LogHelper
import org.json.JSONObject

class SensorsPushHandler(private val context: Context) {
    private val customizedKey = "customized"
    private val uriKey = "sa_push_uri"

    /**
     * 处理点推消息
     *
     * @param notificationExtras notification extras
     */
    fun handleNotificationExtras(notificationExtras: Any) {
        try {
            val sfData: String?
            LogHelper.logError("handleSensorsFocusPushMessage$notificationExtras")
            // Only these three shapes are read; any other extras type leaves sfData null, and the
            // method returns without navigating.
            when (notificationExtras) {
                is String -> sfData = JSONObject(notificationExtras).optString("sf_data")
                is Map<*, *> -> sfData = JSONObject(notificationExtras).optString("sf_data")
                is JSONObject -> sfData = notificationExtras.optString("sf_data")
                else -> sfData = null
            }
            LogHelper.logError("sfData$sfData")
            if (TextUtils.isEmpty(sfData)) {
                return
            }
            val jsonObject = JSONObject(sfData!!)
            // OPEN_APP opens the empty URI, which only brings the app up; an unknown or missing
            // landing type does nothing.
            if ("OPEN_APP" == jsonObject.optString("sf_landing_type")) {
                openUri(emptyUri)
            } else if ("LINK" == jsonObject.optString("sf_landing_type")) {
                val url = jsonObject.optString("sf_link_url") ?: ""
                LogHelper.logError("LINK $url")
                if (!TextUtils.isEmpty(url)) {
                    openUri(url)
                }
            } else if ("CUSTOMIZED" == jsonObject.optString("sf_landing_type")) {
                var customizedBody = jsonObject.optJSONObject(customizedKey)
                if (customizedBody == null) {
                    customizedBody = JSONObject("null")
                }
                LogHelper.logError("CUSTOMIZED $customizedBody")
                if (customizedBody != null) {
                    // The URI sits at customized.sa_push_uri; getJSONObject and getString throw
                    // when either is missing, and that lands in the catch below.
                    val uriBody = jsonObject.getJSONObject(customizedKey).getString(uriKey)
                    openUri(uriBody ?: emptyUri)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            openUri(emptyUri)
        }

    }

    fun openUri(uri: String) {
        // A HomeActivity in the stack means the app is already running, so the top activity serves
        // as the context for the deep link.
        if (ActivityUtils.isActivityExistsInStack(HomeActivity::class.java) && null != ActivityUtils.getTopActivity()) {
            LogHelper.logError("1")
            // 首页已在栈中，交给栈顶 Activity 处理
            DeepLinkHandler().handleUri(uri, ActivityUtils.getTopActivity() as Context)
        } else {
            LogHelper.logError("2")
            // 否则经启动页打开
            val intent = SplashActivity.createIntentDefault(context)
            // Required because the constructor's context need not be an Activity, and Android
            // needs a new task to start an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(uri)
            context.startActivity(intent)
        }
    }

    private val emptyUri = ""
}
