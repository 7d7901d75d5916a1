/*
 * Pairs the score obtained with the maximum score.
 */
package com.zalranor.detective.model.source.response

data class MasterTaskScore(
    val got_score: Int,
    val max_score: Int
)
