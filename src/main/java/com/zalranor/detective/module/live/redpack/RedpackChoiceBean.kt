/*
 * Holds one red-pack option to display: its type code, label, prices, amount and optional product
 * id.
 */
package com.zalranor.detective.module.live.redpack

data class RedpackChoiceBean(val type: Int,
                             val content: String,
                             val price: String,
                             val priceDollar: String,
                             val amount: Int = 0,
                             val productId: String? = null)
