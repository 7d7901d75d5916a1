/*
 * Wraps apprentice entries; items defaults to a new empty mutable list when omitted.
 */
package com.zalranor.detective.model.source.response

data class ApprenticeListResponse(
    val items: MutableList<ApprenticeItemResponse> = mutableListOf()
)
