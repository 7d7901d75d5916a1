/*
 * Pairs a list of store summaries with a city list that may be null.
 */
package com.zalranor.detective.model.source.response

data class OfflineStoreResponse(
        val cities: List<OfflinePlaybookCity>?,//城市列表
        val items: List<OfflineStoreItem>
)
