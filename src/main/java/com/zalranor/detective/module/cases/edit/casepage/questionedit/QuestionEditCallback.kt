package com.zalranor.detective.module.cases.edit.casepage.questionedit

import com.zalranor.detective.model.source.response.CaseQuestionItem
import com.zalranor.detective.module.cases.SongFontApplier

/**
 * Link from the question edit dialog to its host: updateItem for an edited question, addItem for a new one.
 */
interface QuestionEditCallback {
    fun updateItem(pos: Int, newItem: CaseQuestionItem)

    fun getHelper(): SongFontApplier?

    fun addItem(newItem: CaseQuestionItem)
}
