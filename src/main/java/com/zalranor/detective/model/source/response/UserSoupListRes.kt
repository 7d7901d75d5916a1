/*
 * Wraps the list of soup items, each of which gives its own list row type.
 */
package com.zalranor.detective.model.source.response

data class UserSoupListRes(
        val items: List<UserSoupListItem>
)
