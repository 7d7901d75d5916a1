/*
 * One apprentice entry pairing a MentorUser with relation, graduation and activity fields.
 */
package com.zalranor.detective.model.source.response

data class ApprenticeItemResponse(
    val mentor_relation_id: Int,
    val graduated_at: String?,
    val last_active_at: String?,
    val user: MentorUser,
    val active: Int,
    val game_together: String
)
