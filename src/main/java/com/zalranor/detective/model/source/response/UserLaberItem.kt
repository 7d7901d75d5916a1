/*
 * One label record with id, uid, type and creation time.
 */
package com.zalranor.detective.model.source.response

data class UserLaberItem(val created_at: String, val id: Int, val label: String, val type: String, val uid: Int)
