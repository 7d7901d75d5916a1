/*
 * Pairs one existing relation with the list of relations that can be applied for.
 */
package com.zalranor.detective.model.source.response

data class RelationDetailResponse(
        val relation: ExistRelation,
        val relations: List<ApplyableRelation>
)
