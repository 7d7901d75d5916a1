/*
 * Carries a case's score counts, where score_official may be absent and so is nullable.
 */
package com.zalranor.detective.model.source.response

data class CaseInfoResponse(
    val score_normal: Int,
    val score_official: Int?,
    val score_normal_total: Int
)
