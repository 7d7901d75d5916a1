/*
 * Describes one fragment with its cos info, price and a done value that may be null.
 */
package com.zalranor.detective.model.source.response

data class FragmentItem(
    val cos_info: CosInfo,
    val done: Int?,
    val frag_price: Int,
    val id: Int
)
