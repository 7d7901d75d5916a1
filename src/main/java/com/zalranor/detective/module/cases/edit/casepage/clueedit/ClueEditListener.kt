/*
 * Host callbacks for the clue dialog: start picture picking, take a saved clue with its index and
 * group, and supply the title font.
 */
package com.zalranor.detective.module.cases.edit.casepage.clueedit

import com.zalranor.detective.model.source.response.CaseClueItem
import com.zalranor.detective.module.cases.SongFontApplier

interface ClueEditListener {
    fun onPicClick()
    fun saveClue(clueIdx: Int?, caseClueItem: CaseClueItem, clueGroup: String)
    fun getTitleStyler(): SongFontApplier?
}
