/*
 * Pairs an Int cent value with its Int diamond cost.
 */
package com.zalranor.detective.model.source.response

data class GiftProductItem(
        val cent_value: Int,
        val diamond_cost: Int
)
