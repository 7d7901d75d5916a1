/*
 * Pairs content with a noodles_id; both are required and read-only.
 */
package com.zalranor.detective.model.source.bean

data class TurtleCreateBottomBean(val content: String, val noodles_id: String)
