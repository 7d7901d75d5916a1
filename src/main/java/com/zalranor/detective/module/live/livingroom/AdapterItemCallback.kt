/*
 * Callback contract through which a selected bubble item is reported to a listener.
 */
package com.zalranor.detective.module.live.livingroom

import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity

interface AdapterItemCallback {
    fun onItemSelected(item: BubbleEntity)
}
