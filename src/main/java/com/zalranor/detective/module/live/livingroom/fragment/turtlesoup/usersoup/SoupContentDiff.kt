/*
 * Tells the diff step which UserSoupListItem rows match and whether a matched row needs rebinding.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.usersoup

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.UserSoupListItem

class SoupContentDiff(list: List<UserSoupListItem>) :
    BaseQuickDiffCallback<UserSoupListItem>(list) {

    override fun areContentsTheSame(oldItem: UserSoupListItem, newItem: UserSoupListItem): Boolean {
        return isContentSame(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: UserSoupListItem, newItem: UserSoupListItem): Boolean {
        return isItemSame(oldItem, newItem)
    }

    /**
     * Rows match on type alone, so two entries of the same type pair up even when their ids
     * differ; the id difference then surfaces in isContentSame as a changed row.
     */
    protected fun isItemSame(oldItem: UserSoupListItem, newItem: UserSoupListItem): Boolean {
        return oldItem.type == newItem.type
    }

    /**
     * All seven fields must be equal; any change, such as a new like_cnt, counts as changed
     * content.
     */
    protected fun isContentSame(oldItem: UserSoupListItem, newItem: UserSoupListItem): Boolean {
        // Compares the fields the adapter shows, including bottom_number.
        return oldItem.id == newItem.id && oldItem.name == newItem.name && oldItem.content == newItem.content
                && oldItem.like_cnt == newItem.like_cnt && oldItem.nickname == newItem.nickname
                && oldItem.status == newItem.status && oldItem.bottom_number == newItem.bottom_number
    }
}
