/*
 * Wraps the list of relation application items returned together.
 */
package com.zalranor.detective.model.source.response

data class RelationApplyResponse(
        val items: List<RelationApplyItem>
)
