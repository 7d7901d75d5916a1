/*
 * Holds two share-support flags as strings, both defaulting to empty.
 */
package com.zalranor.detective.model.source.response

data class ShareInfoResponse(
    val wxpyq: String = "",//是否支持微信朋友圈分享
    val qq: String = ""//是否支持qq分享
)
