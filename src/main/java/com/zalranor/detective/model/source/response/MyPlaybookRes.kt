/*
 * Wraps a non-null list of MyPlaybookItem entries as one response.
 */
package com.zalranor.detective.model.source.response

data class MyPlaybookRes(
    val items: List<MyPlaybookItem>
)
