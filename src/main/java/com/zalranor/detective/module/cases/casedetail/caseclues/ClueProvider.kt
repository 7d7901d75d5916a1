/*
 * Supplies the clue groups CaseClueFragment shows, one tab per group.
 */
package com.zalranor.detective.module.cases.casedetail.caseclues

import com.zalranor.detective.model.source.response.CaseClue

interface ClueProvider {
    fun getClues(): List<CaseClue>
}
