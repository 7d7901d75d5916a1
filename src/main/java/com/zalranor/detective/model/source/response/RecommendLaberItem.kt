/*
 * Pairs an integer id with a label; data-class equality compares both.
 */
package com.zalranor.detective.model.source.response

data class RecommendLaberItem(
    val id: Int,
    val label: String
)
