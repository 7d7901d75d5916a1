/*
 * Data class carrying a single immutable content string.
 */
package com.zalranor.detective.model.source.bean

data class SoupTempBean(
    val content: String
)
