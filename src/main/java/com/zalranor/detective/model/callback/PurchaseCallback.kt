package com.zalranor.detective.model.callback

import com.zalranor.detective.DetectiveMessages

interface PurchaseCallback {
    /**
     * Implementations receive the provider config here and a separate completion signal in
     * onComplete.
     */
    fun onResult(ret: DetectiveMessages.RtcConfigResponse)
    fun onComplete()
}
