/*
 * Binds each case option's title and text into a row and highlights the row whose adapter position
 * equals selectedPosition with a check icon and the selected colour. Every other row hides the
 * icon and uses a half-transparent grey. The optional font helper restyles only the index text.
 */
package com.zalranor.detective.module.cases.casedetail.casequestions.questionanswer

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseOption
import com.zalranor.detective.module.cases.SongFontApplier

/**
 *
 * 选择题Adapter
 */
class ChoiceAdapter(list: List<CaseOption>, context: Context, private val fontHelper: SongFontApplier?) : BaseQuickAdapter<CaseOption, BaseViewHolder>(R.layout.item_case_task_option, list) {
    /**
     * -1 matches no row, so nothing is highlighted. Assigning a new index only stores it; rows
     * pick it up the next time they are bound.
     */
    var selectedPosition: Int = -1
    private var selectedColor = context.resources.getColor(R.color.common_bg_color)
    /**
     * Alpha 0x80 makes unselected text roughly half transparent.
     */
    private var normalColor = Color.parseColor("#802f2c38")
    override fun convert(item: BaseViewHolder, t: CaseOption) {
        bindItem(item, t)
    }

    protected fun bindItem(helper: BaseViewHolder, item: CaseOption) {
        fontHelper?.applyTypeface(helper.getView<TextView>(R.id.tvIndex))
        helper.setText(R.id.tvIndex, item.title)
        helper.setText(R.id.tvTaskContent, item.value)
        // Both branches set the icon and both colours because recycled rows keep the state of the
        // row they last showed.
        if (helper.adapterPosition == selectedPosition) {
            helper.setVisible(R.id.ivChecked, true)
            helper.setTextColor(R.id.tvIndex, selectedColor)
            helper.setTextColor(R.id.tvTaskContent, selectedColor)
        } else {
            helper.setVisible(R.id.ivChecked, false)
            helper.setTextColor(R.id.tvIndex, normalColor)
            helper.setTextColor(R.id.tvTaskContent, normalColor)
        }
    }
}
