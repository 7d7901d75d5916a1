/*
 * Needs act and ring_id at construction, though ring_id may be null; relation_id and house_ring_id
 * default to null.
 */
package com.zalranor.detective.model.source.bean

data class ProposeBean(
    val ring_id: String?,
    val relation_id: Int? = null,
    val house_ring_id: String? = null,
    val act: Int
)
