package com.zalranor.detective.model.source.response

/**
 * A named group of clue items.
 */
data class CaseClue(
        val items: List<CaseClueItem>,
        val name: String
)
