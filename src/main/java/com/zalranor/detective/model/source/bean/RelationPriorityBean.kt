/*
 * Wraps a single integer relation_id in an immutable data class.
 */
package com.zalranor.detective.model.source.bean

data class RelationPriorityBean(
    val relation_id: Int
)
