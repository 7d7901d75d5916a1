/*
 * One user offered for a relation, with avatar, nickname and intimacy.
 */
package com.zalranor.detective.model.source.response

data class ApplicableRelationItem(
    val id: String,
    val avatar: String?,
    val avatar_mask: String?,
    val nickname: String?,
    val intimacy: Int
)
