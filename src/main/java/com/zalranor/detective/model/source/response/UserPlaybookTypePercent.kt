/*
 * An overview type_percent entry pairing an integer percent with type_time.
 */
package com.zalranor.detective.model.source.response

data class UserPlaybookTypePercent(
    val percent: Int,
    val type_time: String
)
