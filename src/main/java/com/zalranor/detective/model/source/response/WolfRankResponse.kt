/*
 * Wraps the list of WolfRankItem entries; items is declared non-null.
 */
package com.zalranor.detective.model.source.response

data class WolfRankResponse(
        val items: List<WolfRankItem>
)
