/*
 * Pairs content with a bottom_id; both are required and read-only.
 */
package com.zalranor.detective.model.source.bean

data class TurtleEditBottomBean(val content: String, val bottom_id: String)
