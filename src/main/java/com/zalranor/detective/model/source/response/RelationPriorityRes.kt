/*
 * Holds the single relation id returned for a relation priority request.
 */
package com.zalranor.detective.model.source.response

data class RelationPriorityRes(
    val relation_id:Int
)
