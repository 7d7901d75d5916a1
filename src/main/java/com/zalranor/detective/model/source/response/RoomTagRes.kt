/*
 * Wraps the list of room tag items carried in one response.
 */
package com.zalranor.detective.model.source.response

data class RoomTagRes(val items: List<RoomTagItem>)
