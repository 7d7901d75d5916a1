/*
 * Wraps the PiaPlaybookResponse entries of one response in a single list.
 */
package com.zalranor.detective.model.source.response

data class PiaPlaybookListResponse(
    val items: List<PiaPlaybookResponse>,
)
