/*
 * Holds a single list of NovelBeginItem entries as items.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelBeginResponse(
    val items: List<NovelBeginItem>
)
