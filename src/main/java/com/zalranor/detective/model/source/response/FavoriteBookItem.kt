/*
 * One favorite entry with its owner uid, the linked playbook and its id, recommendation text, sort
 * position and timestamps.
 */
package com.zalranor.detective.model.source.response

data class FavoriteBookItem(
    val created_at: String,
    val id: Int,
    val playbook: Playbook,
    val playbook_id: String,
    val recommendation: String,
    val sort: Int,
    val uid: Int,
    val updated_at: String
)
