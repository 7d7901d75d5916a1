/*
 * Optional id, image and uri parameters attached to a tab item.
 */
package com.zalranor.detective.model.source.response

data class PannelV2TabParams(
    val id: String?,
    val image: String?,
    val uri: String?
)
