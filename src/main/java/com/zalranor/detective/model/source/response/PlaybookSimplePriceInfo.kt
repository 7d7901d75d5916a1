/*
 * Holds integer cost and ori_cost with discount kept as text.
 */
package com.zalranor.detective.model.source.response

data class PlaybookSimplePriceInfo(
        val cost: Int,
        val discount: String,
        val ori_cost: Int
)
