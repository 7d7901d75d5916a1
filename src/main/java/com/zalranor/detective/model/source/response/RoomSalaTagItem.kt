/*
 * Pairs a display name with its string value for one tag option.
 */
package com.zalranor.detective.model.source.response

data class RoomSalaTagItem(val name: String, val value: String)
