/*
 * Immutable data holder carrying non-null name, content and noodles_id strings.
 */
package com.zalranor.detective.model.source.bean

data class TurtleEditSoupBean(
    val name: String,
    val content: String,
    val noodles_id: String
)
