/*
 * Data class wrapping a single mutable uid string.
 */
package com.zalranor.detective.model.source.bean

data class ShareFavoritePlaybookFriendBean(
    var uid: String
)
