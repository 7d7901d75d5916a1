/*
 * Wraps the list of ranked user pairs, each a RelationRankItem.
 */
package com.zalranor.detective.model.source.response

data class RelationRankResponse(
    val items: List<RelationRankItem>
)
