package com.zalranor.detective.module.info.followlist.followers.followlist

import com.zalranor.detective.model.source.response.FollowListItem

interface FollowItemListener {
    fun addItem(item: FollowListItem)
    fun getItems(type: String, pos: Int): ArrayList<FollowListItem>
    fun getCount(): Int
}
