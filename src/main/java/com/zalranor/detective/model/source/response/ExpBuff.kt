/*
 * Pairs a display title with a Double value for one buff entry.
 */
package com.zalranor.detective.model.source.response

data class ExpBuff(
    val title: String,
    val value: Double
)
