/*
 * Wraps the list of playbook items; the list itself is never null.
 */
package com.zalranor.detective.model.source.response

data class OfflinePlaybookListResponse(
    val items: List<OfflinePlaybookItem>,
)
