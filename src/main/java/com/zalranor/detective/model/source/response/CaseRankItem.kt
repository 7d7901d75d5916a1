/*
 * One ranking entry with avatar, avatar_mask, id, nickname and score.
 */
package com.zalranor.detective.model.source.response

data class CaseRankItem(
    val avatar: String,
    val avatar_mask: String,
    val id: String,
    val nickname: String,
    val score: Int
)
