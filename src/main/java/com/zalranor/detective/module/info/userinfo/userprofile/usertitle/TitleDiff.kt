/*
 * Decides for the list adapter's diff which title rows count as the same row and whether their
 * shown data changed; areItemsTheSame matches rows by type alone, and areContentsTheSame then
 * compares the data that the type carries.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.usertitle

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback

class TitleDiff(list: MutableList<UserTitleItem>) : BaseQuickDiffCallback<UserTitleItem>(list) {
    override fun areItemsTheSame(oldItem: UserTitleItem, newItem: UserTitleItem): Boolean {
        return isSameItemType(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: UserTitleItem, newItem: UserTitleItem): Boolean {
        return isSameContent(oldItem, newItem)
    }

    protected fun isSameItemType(oldItem: UserTitleItem, newItem: UserTitleItem): Boolean {
        return oldItem.type == newItem.type
    }

    protected fun isSameContent(oldItem: UserTitleItem, newItem: UserTitleItem): Boolean {
        // type 0 carries a title, the other types are compared by their name
        if (newItem.type == 0) {
            if (oldItem.titleListRes != null && newItem.titleListRes != null &&
                    oldItem.titleListRes!!.equals(newItem.titleListRes!!))
                return true
        } else {
            if (oldItem.titleName != null && newItem.titleName != null &&
                    oldItem.titleName.equals(newItem.titleName))
                return true
        }
        return false
    }
}
