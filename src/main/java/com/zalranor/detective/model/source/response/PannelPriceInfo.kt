/*
 * Pairs a cost with an ori_cost, both held as Ints.
 */
package com.zalranor.detective.model.source.response

data class PannelPriceInfo(
    val cost: Int,
    val ori_cost: Int
)
