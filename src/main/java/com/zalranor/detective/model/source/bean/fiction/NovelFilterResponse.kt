/*
 * Wraps the list of sort options, each a NovelFilterSort alias and label pair.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelFilterResponse(
    val sort: List<NovelFilterSort>
)
