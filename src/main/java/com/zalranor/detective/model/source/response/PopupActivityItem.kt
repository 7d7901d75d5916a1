/*
 * Describes one popup activity entry.
 */
package com.zalranor.detective.model.source.response

data class PopupActivityItem(
        val id: String,
        val unique_id: String,
        val uri: String,
        val pop_once: Int,
        val todo_t: Int,
        val name: String
){
    /**
     * Declared in the body, so equals and copy ignore it; it starts at 1.
     */
    var type = 1
}
