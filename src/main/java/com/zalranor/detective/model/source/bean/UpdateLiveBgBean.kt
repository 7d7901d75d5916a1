/*
 * Immutable pair of a non-null id and a non-null room_id.
 */
package com.zalranor.detective.model.source.bean

data class UpdateLiveBgBean(val id: String, val room_id: String)
