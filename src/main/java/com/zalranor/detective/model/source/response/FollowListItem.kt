/*
 * Holds one user row in a follow list. The constructor fields come from the response, while alias,
 * letter, online state, friend flag and relation start empty and are filled in later.
 */
package com.zalranor.detective.model.source.response

import com.netease.nim.uikit.api.model.main.OnlineStateBean

data class FollowListItem(
    val avatar: String?,
    var follow_status: Int,
    val gender: Int,
    val id: String,
    val motto: String,
    val nickname: String
) {

    var friendAlias: String? = null
    var letter: Char? = null
    var onlineState: OnlineStateBean? = null
    var isFriend: Boolean = false
    var relation: FriendRelationItem? = null

    /**
     * Gives the same result as FollowState.hasFollow, so both checks must change together. For
     * example, status 3 (FOLLOWER) returns false.
     */
    fun hasFollow() = when (follow_status) {
        FollowState.MUTUAL, FollowState.FOLLOWED -> true
        else -> false
    }
}
