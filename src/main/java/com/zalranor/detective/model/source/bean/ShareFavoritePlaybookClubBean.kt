/*
 * Data class wrapping a single mutable club_id string.
 */
package com.zalranor.detective.model.source.bean

data class ShareFavoritePlaybookClubBean(
    var club_id: String
)
