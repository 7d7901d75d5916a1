/*
 * Carries a single integer intimacy value for a relation.
 */
package com.zalranor.detective.model.source.response

data class RelationIntimacyResponse(
        val intimacy: Int
)
