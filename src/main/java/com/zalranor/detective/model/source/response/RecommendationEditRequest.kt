/*
 * Carries a best_id string and the recommendation text, both required.
 */
package com.zalranor.detective.model.source.response

data class RecommendationEditRequest(
    val best_id: String,
    val recommendation: String
)
