package com.zalranor.detective.model.callback

import com.zalranor.detective.DetectiveMessages

interface GiftCallback {
    /**
     * Implementations receive the basic info here and a separate completion signal in onComplete.
     */
    fun onResult(info: DetectiveMessages.PlaybookBasicInfoResponse)
    fun onComplete()
}
