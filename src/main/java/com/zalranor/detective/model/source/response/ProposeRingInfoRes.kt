/*
 * Pairs a non-null button title with a non-null uri.
 */
package com.zalranor.detective.model.source.response

data class ProposeRingInfoRes(
    val btn_title: String,
    val uri: String
)
