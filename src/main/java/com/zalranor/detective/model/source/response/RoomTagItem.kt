/*
 * Holds one room tag as a numeric id and its label.
 */
package com.zalranor.detective.model.source.response

data class RoomTagItem(
    val id: Int,
    val label: String
)
