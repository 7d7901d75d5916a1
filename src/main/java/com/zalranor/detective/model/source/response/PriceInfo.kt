/*
 * Holds price fields, with both prices as integers and the discount as text.
 */
package com.zalranor.detective.model.source.response

data class PriceInfo(
        val discount: String,
        val ori_price: Int,
        val pay_type: Int,
        val price: Int
)
