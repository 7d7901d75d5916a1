/*
 * Contract for a follow-list host: act on one item, search follows by word and index, and report
 * an Int type.
 */
package com.zalranor.detective.module.info.followlist.followers.followlist

import com.zalranor.detective.model.source.response.FollowListItem

interface FollowItemListener {
    fun handleFollowItem(item: FollowListItem)
    fun searchFollows(word: String, index: Int): ArrayList<FollowListItem>
    fun getType(): Int
}
