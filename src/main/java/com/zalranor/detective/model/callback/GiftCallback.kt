package com.zalranor.detective.model.callback

import com.zalranor.detective.DetectiveMessages

interface GiftCallback {
    /**
     * Implementations receive the inventory here and a separate completion signal in onComplete.
     */
    fun onResult(inventory: DetectiveMessages.PlaybookBasicInfoResponse)
    fun onComplete()
}
