/*
 * Holds club scores split into today, week and total.
 */
package com.zalranor.detective.model.source.response

data class ClubScores(
    val today: Int,
    val total: Int,
    val week: Int
)
