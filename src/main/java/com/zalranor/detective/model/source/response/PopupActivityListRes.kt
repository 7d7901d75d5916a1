/*
 * Groups two nullable lists of PopupActivityItem, either of which may be missing.
 */
package com.zalranor.detective.model.source.response

data class PopupActivityListRes(
        val items: List<PopupActivityItem>?,
        val time_limit_pack: List<PopupActivityItem>?
)
