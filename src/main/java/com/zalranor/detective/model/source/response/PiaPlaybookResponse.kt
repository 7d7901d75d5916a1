/*
 * Describes one playbook by id, title, author and summary, where tags may be null.
 */
package com.zalranor.detective.model.source.response

data class PiaPlaybookResponse(
    val author: String,
    val summary: String,
    val id: String,
    val tags: List<String>?,
    val title: String,
)
