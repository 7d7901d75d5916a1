/*
 * Wraps the list of PlaybookWantUserItem entries that one response returns.
 */
package com.zalranor.detective.model.source.response

data class PlaybookWantUsersRes(
        val items: List<PlaybookWantUserItem>
)
