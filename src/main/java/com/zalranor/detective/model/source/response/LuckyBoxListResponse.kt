/*
 * Bundles box entries, a title and optional, replaceable recent records.
 */
package com.zalranor.detective.model.source.response

data class LuckyBoxListResponse(
    val items: List<LuckyBoxItemResponse>,
    var recent_records: MutableList<ChestRecordResponse>?,
    val title: String
)
