package com.zalranor.detective.module.info.userinfo.userprofile.usertitle

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback

/**
 * Diff callback for the title list; items match by type alone, so any two headers count as the
 * same item and only their content decides a rebind.
 */
class TitleDiff(list: MutableList<UserTitleItem>) : BaseQuickDiffCallback<UserTitleItem>(list) {
    override fun areItemsTheSame(oldItem: UserTitleItem, newItem: UserTitleItem): Boolean {
        return isSameItemType(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: UserTitleItem, newItem: UserTitleItem): Boolean {
        return isSameContent(oldItem, newItem)
    }

    protected fun isSameItemType(oldItem: UserTitleItem, newItem: UserTitleItem): Boolean {
        return oldItem.getType() == newItem.getType()
    }

    /**
     * Two items with a null title or name never count as equal, so such rows are always rebound.
     */
    protected fun isSameContent(oldItem: UserTitleItem, newItem: UserTitleItem): Boolean {
        // type 0 carries a title, the other types are compared by their name
        if (newItem.getType() == 0) {
            if (oldItem.getTitleListRes() != null && newItem.getTitleListRes() != null &&
                    oldItem.getTitleListRes()!!.equals(newItem.getTitleListRes()!!))
                return true
        } else {
            if (oldItem.getTitleName() != null && newItem.getTitleName() != null &&
                    oldItem.getTitleName().equals(newItem.getTitleName()))
                return true
        }
        return false
    }
}
