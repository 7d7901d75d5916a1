/*
 * Holds one tab group: bottom icons and title, group id, and items; items and uri stay
 * reassignable.
 */
package com.zalranor.detective.model.source.response

data class PannelV2TabGroup(
    val bottom_icon: String,
    val bottom_icon_checked: String,
    val bottom_title: String,
    val group_id: String,
    var items: List<PannelV2TabItem>?,
    val top_left_icon: String?,
    var uri: String?
)
