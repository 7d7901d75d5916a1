/*
 * Wraps a list of PiaHottestItem entries, where request_id may be null.
 */
package com.zalranor.detective.model.source.response

data class PiaHottestResponse(
    val items: List<PiaHottestItem>,
    val request_id: String?,
)
