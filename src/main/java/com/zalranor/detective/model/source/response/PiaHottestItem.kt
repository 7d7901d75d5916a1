/*
 * Pairs a query with its pv, both kept as strings rather than numbers.
 */
package com.zalranor.detective.model.source.response

data class PiaHottestItem(
    val query: String,
    val pv: String,
)
