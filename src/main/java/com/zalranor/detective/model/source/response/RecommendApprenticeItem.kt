/*
 * Pairs a MentorUser with a message, an update string and a mutable is_applyed value.
 */
package com.zalranor.detective.model.source.response

data class RecommendApprenticeItem(
    var is_applyed: Int,
    val msg: String,
    val updated_at: String,
    val user: MentorUser
)
