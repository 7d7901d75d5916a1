/*
 * Holds one mentor entry with a nested MentorUser; msg defaults to empty, and is_applyed defaults
 * to 0 and is the only mutable field.
 */
package com.zalranor.detective.model.source.response

data class RecommendMentorItem(
    val title: String,
    val level: Int,
    val icon: String,
    val prestige: String,
    val prestige_limit: String,
    val max_apprentice_cnt: Int,
    val updated_at: String,
    val user: MentorUser,
    val msg: String = "",
    var is_applyed: Int = 0
)
