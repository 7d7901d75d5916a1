/*
 * Holds a list of RecommendApprenticeItem entries with integer is_recommending and seconds values.
 */
package com.zalranor.detective.model.source.response

data class RecommendApprenticeResponse(
    val is_recommending: Int,
    val items: List<RecommendApprenticeItem>,
    val seconds: Int
)
