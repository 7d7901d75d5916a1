/*
 * A named group of clue items, kept in a mutable list.
 */
package com.zalranor.detective.model.source.response

data class CaseClue(
        val items: MutableList<CaseClueItem>,
        val name: String
)
