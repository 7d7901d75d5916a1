/*
 * Wraps a mutable list of MyNovelListItem entries, so callers can change it in place.
 */
package com.zalranor.detective.model.source.bean.fiction

data class MyNovelListResponse(
    val items: MutableList<MyNovelListItem>
)
