package com.zalranor.detective.module.game.gaming.gamereward

import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.R

/**
 * One button per buffer entry in a game result; the fragment adds a fixed footer button that is
 * not part of this list.
 */
class BufferButtonAdapter(list: List<DetectiveMessages.DialogueTypes>) :
        BaseQuickAdapter<DetectiveMessages.DialogueTypes, BaseViewHolder>(R.layout.item_game_result_user_reward_buffer, list) {


    override fun convert(holder: BaseViewHolder, item: DetectiveMessages.DialogueTypes) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: DetectiveMessages.DialogueTypes) {
        helper.itemView.isEnabled = true
        // A positive rank shows the diamond icon and prefixes the text with that rank; zero or
        // negative shows the label alone.
        if (item.rank > 0) {
            helper.setVisible(R.id.ivDiamond, true)
            helper.setText(R.id.tvBtnText, item.rank.toString() + "    " + item.label)
        } else {
            helper.setGone(R.id.ivDiamond, false)
            helper.setText(R.id.tvBtnText, item.label.toString())
        }
        ClickUtils.applyPressedViewScale(helper.itemView, 0.8f)
    }
}
