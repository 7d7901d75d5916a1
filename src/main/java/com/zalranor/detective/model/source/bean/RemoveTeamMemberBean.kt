/*
 * Immutable pair of a team_id and a uid; data class equality compares both.
 */
package com.zalranor.detective.model.source.bean

data class RemoveTeamMemberBean(
    val team_id: String,
    val uid: String
)
