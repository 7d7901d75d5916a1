/*
 * Holds team_id and msg as two non-null strings, compared by value as a data class.
 */
package com.zalranor.detective.model.source.response

data class TeamCreateResponse(
        val team_id: String,
        val msg: String
)
