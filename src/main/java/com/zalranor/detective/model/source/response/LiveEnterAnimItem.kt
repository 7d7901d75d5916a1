/*
 * Pairs an integer id with a non-null vap string for one entry.
 */
package com.zalranor.detective.model.source.response

data class LiveEnterAnimItem(
    val id: Int,
    val vap: String,
)
