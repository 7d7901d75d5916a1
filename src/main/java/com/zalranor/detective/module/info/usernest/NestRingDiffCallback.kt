/*
 * Tells a list diff when two nest ring entries are the same item, meaning the same id and ring_id,
 * and when their displayed content is unchanged.
 */
package com.zalranor.detective.module.info.usernest

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.NestRingItem

class NestRingDiffCallback(list: List<NestRingItem>) : BaseQuickDiffCallback<NestRingItem>(list) {
    override fun areContentsTheSame(oldItem: NestRingItem, newItem: NestRingItem): Boolean {
        return isSameContent(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: NestRingItem, newItem: NestRingItem): Boolean {
        return isSameItem(oldItem, newItem)
    }

    protected fun isSameItem(oldItem: NestRingItem, newItem: NestRingItem): Boolean {
        return oldItem.id == newItem.id && oldItem.ring_id == newItem.ring_id
    }

    /**
     * is_main must be non-null on the new item and is_show non-null on the old item; if either is
     * null, the contents count as changed and the row is rebound.
     */
    protected fun isSameContent(oldItem: NestRingItem, newItem: NestRingItem): Boolean {
        return (oldItem.bg_color == newItem.bg_color && oldItem.image == newItem.image
                && newItem.is_main != null && newItem.is_main == oldItem.is_main
                && oldItem.is_show != null && oldItem.is_show == newItem.is_show)
    }

}
