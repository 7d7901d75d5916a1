/*
 * Immutable record pairing a nickname and avatar with level and charm values.
 */
package com.zalranor.detective.model.source.response

data class CharmFameItem(
    val id: String,
    val nickname: String,
    val avatar: String,
    val date_str: String,
    val level: Int,
    val charm: Int
)
