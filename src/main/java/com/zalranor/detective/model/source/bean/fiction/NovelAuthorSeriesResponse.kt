/*
 * Wraps a mutable list of NovelAuthorSeriesItem entries returned together.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelAuthorSeriesResponse(
    val items: MutableList<NovelAuthorSeriesItem>
)
