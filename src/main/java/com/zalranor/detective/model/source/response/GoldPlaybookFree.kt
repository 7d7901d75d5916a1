/*
 * Groups PlaybookFreeItem entries under a title and a desc string.
 */
package com.zalranor.detective.model.source.response

data class GoldPlaybookFree(
    val desc: String,
    val list: List<PlaybookFreeItem>,
    val title: String,
)
