/*
 * Wraps a list of RecommendLaberItem entries; the list has no default.
 */
package com.zalranor.detective.model.source.response

data class RecommendLaberResponse(
    val items: List<RecommendLaberItem>
)
