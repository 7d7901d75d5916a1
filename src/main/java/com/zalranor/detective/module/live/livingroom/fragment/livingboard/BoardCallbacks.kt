/*
 * Implements the whiteboard SDK's common callbacks by logging each event through
 * LogHelper.logError and doing nothing else.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import com.herewhite.sdk.CommonCallbacks
import com.herewhite.sdk.domain.SDKError
import com.zalranor.detective.utils.log.LogHelper
import org.json.JSONObject

class BoardCallbacks internal constructor() : CommonCallbacks {
    override fun sdkSetupFail(sdkError: SDKError?) {
        LogHelper.logError("sdkSetupFail" + sdkError?.jsStack)
    }

    override fun onPPTMediaPause() {
        LogHelper.logError("onPPTMediaPause")
    }

    override fun onPPTMediaPlay() {
        LogHelper.logError("onPPTMediaPlay")
    }

    override fun throwError(args: Any?) {
        LogHelper.logError("throwError" + args?.toString())
    }

    override fun onMessage(message: JSONObject?) {
        LogHelper.logError("onMessage" + message?.toString())
    }

    /**
     * Returns the URL unchanged, so resources load from their original address. A null URL becomes
     * an empty string because this override must return a non-null value.
     */
    override fun urlInterrupter(sourceUrl: String?): String {
        LogHelper.logError("urlInterrupter" + (sourceUrl ?: ""))
        return sourceUrl ?: ""
    }
}
