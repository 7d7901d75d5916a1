/*
 * One store summary in a list; price, verification flag and locations fall back to defaults when
 * absent, but distance must be supplied.
 */
package com.zalranor.detective.model.source.response

data class OfflineStoreItem(
    val avg_price: String = "",
    val id: Int,
    val image: String,
    val is_verified: Int = 0,
    val location_detail: String = "",
    val location_business: String = "",
    val title: String,
    val user_distance: String,
)
