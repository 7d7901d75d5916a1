/*
 * Describes a mentor's level, prestige, apprentice cap and user.
 */
package com.zalranor.detective.model.source.response

/**
 * last_active_at is the only nullable field.
 */
data class MentorInfo(
    val icon: String = "",
    val icon_big: String = "",
    val level: Int,
    val last_active_at: String? = "",
    val max_apprentice_cnt: Int,
    val prestige: Int,
    val prestige_limit: Int,
    val title: String,
    val user: MentorUser
)
