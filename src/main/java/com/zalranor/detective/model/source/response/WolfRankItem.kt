/*
 * Pairs a user with a level and a rank_score for one ranking entry.
 */
package com.zalranor.detective.model.source.response

data class WolfRankItem(
        val level: Int,
        val rank_score: Int,
        val user: LiveUserResponse
)
