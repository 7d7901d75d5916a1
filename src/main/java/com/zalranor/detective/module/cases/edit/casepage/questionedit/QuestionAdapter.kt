/*
 * Binds each case question to a list row, showing a type label and the question title, and applies
 * the optional typeface from the given SongFontApplier to both text views. When no applier is
 * passed, rows keep the layout's default font.
 */
package com.zalranor.detective.module.cases.edit.casepage.questionedit

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseQuestionItem
import com.zalranor.detective.module.cases.SongFontApplier

class QuestionAdapter(list: MutableList<CaseQuestionItem>, private val fontLoader: SongFontApplier?) : BaseQuickAdapter<CaseQuestionItem, BaseViewHolder>(R.layout.item_case_edit_question, list) {
    override fun convert(helper: BaseViewHolder, item: CaseQuestionItem) {
        // Type 1 gets the multiple-choice label and type 2 the gap-filling label. Any other type
        // sets no label text.
        when (item.type) {
            1 -> helper.setText(R.id.tvQuestionType, StringHelper.getResourceString(R.string.multiple_choice))
            2 -> helper.setText(R.id.tvQuestionType, StringHelper.getResourceString(R.string.gap_filling))
        }
        helper.setText(R.id.tvQuestionContent, item.title)
        // Skipped entirely when fontLoader is null.
        fontLoader?.let {
            val typeTv = helper.getView<TextView>(R.id.tvQuestionType)
            val valueTv = helper.getView<TextView>(R.id.tvQuestionContent)
            it.applyTypeface(typeTv, valueTv)
        }
    }
}
