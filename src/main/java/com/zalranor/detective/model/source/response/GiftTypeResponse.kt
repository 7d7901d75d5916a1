/*
 * Pairs a title string with an integer type value in one record.
 */
package com.zalranor.detective.model.source.response

data class GiftTypeResponse(
    val title: String,
    val type: Int,
)
