/*
 * Response record in which only label and reason may be null.
 */
package com.zalranor.detective.model.source.response

data class UserRecRoomResItem(
        val label: String?,
        val reason: String?,
        val uri: String,
        val user: LiveUserResponse
)
