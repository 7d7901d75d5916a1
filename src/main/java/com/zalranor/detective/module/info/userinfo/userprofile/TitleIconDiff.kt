/*
 * Tells the list diff that two title icons are the same entry when their ids match. A matched
 * entry is rebound only when its icon string differs, so a width change alone is not detected.
 */
package com.zalranor.detective.module.info.userinfo.userprofile

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.UserTitleEnableIconRes

class TitleIconDiff(list: List<UserTitleEnableIconRes>) : BaseQuickDiffCallback<UserTitleEnableIconRes>(list) {
    override fun areItemsTheSame(oldItem: UserTitleEnableIconRes, newItem: UserTitleEnableIconRes): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: UserTitleEnableIconRes, newItem: UserTitleEnableIconRes): Boolean {
        return oldItem.icon == newItem.icon
    }

}
