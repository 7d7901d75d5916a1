/*
 * Holds one ranked pair of users with intimacy, score and relation level.
 */
package com.zalranor.detective.model.source.response

data class RelationRankItem(
    val intimacy: Int,
    val relation_id: Int,
    val rank_score: Int,
    val relation_level: String = "",
    val user1: BaseUserInfo,
    val user2: BaseUserInfo
)
