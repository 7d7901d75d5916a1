/*
 * Pairs a series id with its name; no logic.
 */
package com.zalranor.detective.model.source.bean.fiction

/**
 * Data class, so equality compares both fields.
 */
data class NovelListSeries(
    val id: Int,
    val name: String
)
