/*
 * Immutable data class carrying a single uid string.
 */
package com.zalranor.detective.model.source.bean

data class DeleteUserFriendBean(val uid: String)
