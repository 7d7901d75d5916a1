/*
 * Binds each ChoiceEntity to a CheckedTextView row. Only the row whose adapter position equals
 * selectedPosition is checked, and each row background gets the constructor's alpha, which
 * Drawable takes in the range 0 to 255.
 */
package com.zalranor.detective.module.single.singlegaming.ppw.choiceppw

import android.widget.CheckedTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.choice.ChoiceEntity

class ChoiceAdapter(private val alpha: Int, choiceList: MutableList<ChoiceEntity>)
    : BaseQuickAdapter<ChoiceEntity, BaseViewHolder>(R.layout.item_single_bottom_choice, choiceList) {

    /**
     * -1 matches no adapter position, so no row is checked. Rows reflect a change only after the
     * list is refreshed, as the click handler does with notifyDataSetChanged.
     */
    var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: ChoiceEntity) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: ChoiceEntity) {
        val ctvChoice = helper.getView<CheckedTextView>(R.id.ctv_choice)
        ctvChoice.isChecked = helper.adapterPosition == selectedPosition
        ctvChoice.text = item.content
        //设置透明度
        ctvChoice.background?.alpha = alpha
    }
}
