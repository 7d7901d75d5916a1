/*
 * Immutable group descriptor where only top_image is nullable and is_current is stored as an Int.
 */
package com.zalranor.detective.model.source.response

data class ChestGroup(
    val title: String,
    val alias: String,
    val top_image: String?,
    val is_current: Int
)
