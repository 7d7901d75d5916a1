package com.zalranor.detective.module.playbook.playbookComment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.GameCommentResponse

/**
 * The reasons a player may give for an unsatisfied game rating. The selection is kept by the
 * reason's value (GameCommentFragment passes the value), and the chosen reason is drawn in
 * selectedColor.
 */
class GameUnsatisfiedReasonAdapter(list: MutableList<GameCommentResponse.Reason>?, private val selectedColor: Int) :
    BaseQuickAdapter<GameCommentResponse.Reason, BaseViewHolder>(R.layout.item_game_unsatisfied_reason, list) {

    private var selectedValue: Int? = null

    override fun convert(helper: BaseViewHolder, item: GameCommentResponse.Reason) {
        helper.setText(R.id.tv_reason, item.name)
        if (item.value == selectedValue) {
            helper.setTextColor(R.id.tv_reason, selectedColor)
        } else {
            helper.setTextColor(R.id.tv_reason, mContext.resources.getColor(R.color.playbook_reason_text))
        }
    }

    fun setSelectedPosition(value: Int) {
        if (value != selectedValue) {
            selectedValue = value
            notifyDataSetChanged()
        }
    }
}
