/*
 * Wraps a single required list of strings named items, with no defaults.
 */
package com.zalranor.detective.model.source.response

data class GameRecPlaybookRes(
        val items: List<String>
)
