/*
 * Diffs user ring entries: identity is the id alone, and content is unchanged only when background
 * colour, border colour, name and image all match.
 */
package com.zalranor.detective.module.info.usernest

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.UserRingItem

class PropRingDiffCallback(list: List<UserRingItem>) : BaseQuickDiffCallback<UserRingItem>(list) {
    override fun areContentsTheSame(oldItem: UserRingItem, newItem: UserRingItem): Boolean {
        return isSameContent(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: UserRingItem, newItem: UserRingItem): Boolean {
        return isSameItem(oldItem, newItem)
    }

    protected fun isSameContent(oldItem: UserRingItem, newItem: UserRingItem): Boolean {
        return (newItem.bg_color == oldItem.bg_color &&
                newItem.bg_border_color.equals(oldItem.bg_border_color) &&
                newItem.name.equals(oldItem.name) &&
                newItem.image.equals(oldItem.image))
    }

    /**
     * When ids match but content differs, the diff rebinds the row in place instead of removing
     * and inserting it.
     */
    protected fun isSameItem(oldItem: UserRingItem, newItem: UserRingItem): Boolean {
        return newItem.id == oldItem.id
    }
}
