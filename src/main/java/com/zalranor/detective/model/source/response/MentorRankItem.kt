/*
 * One ranking row: level, prestige, rank_score, title and user.
 */
package com.zalranor.detective.model.source.response

data class MentorRankItem(
    val level: Int,
    val prestige: Int,
    val rank_score: Int,
    val title: String,
    val user: MentorUser
)
