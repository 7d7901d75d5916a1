package com.zalranor.detective.model.source.response

/**
 * Items with the same unique_id as another item are equal under data class equality when all other
 * fields match too.
 */
data class PannelV2TabItem(
    val id: String,
    val params: PannelV2TabParams?,
    val title: String,
    val todo: Int?,
    var todo_t: Int?,
    val unique_id: String,
    val type: String
) {
    fun hasTodo(): Boolean {
        return todo != null && todo == 1
    }
}
