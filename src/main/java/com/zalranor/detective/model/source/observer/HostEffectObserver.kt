/*
 * Receives effect items from HostEffectManager, always before the stored list changes.
 */
package com.zalranor.detective.model.source.observer

import com.zalranor.detective.model.source.response.HostEffectItemResponse

interface HostEffectObserver {
    fun onUsed(item: HostEffectItemResponse)
    fun onAdded(item: HostEffectItemResponse)
    fun onRemoved(item: HostEffectItemResponse)
}
