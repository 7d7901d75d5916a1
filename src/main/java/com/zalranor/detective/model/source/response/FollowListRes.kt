/*
 * Wraps a mutable follow list and an optional letter list that is set separately.
 */
package com.zalranor.detective.model.source.response

data class FollowListRes(val items: MutableList<FollowListItem>) {

    var letterList: List<String>? = null
}
