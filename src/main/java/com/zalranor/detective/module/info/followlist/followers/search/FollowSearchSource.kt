/*
 * Returns the matches for a word and type as a mutable list, which the presenter appends to.
 */
package com.zalranor.detective.module.info.followlist.followers.search

import com.zalranor.detective.model.source.response.FollowListItem

/**
 * 搜索数据源接口
 */
interface FollowSearchSource {

    fun queryUsers(word: String, type: Int): ArrayList<FollowListItem>

}
