/*
 * Draws each room option as a text chip whose background and text colour show three states:
 * ticked, unticked, or disabled when enable is 0. Tick state lives in the RoomOption items, which
 * the dialog changes before asking for a redraw.
 */
package com.zalranor.detective.module.game.roomlist.editroom

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R

class OptionAdapter(context: Context, list: MutableList<RoomOption>) : BaseQuickAdapter<RoomOption, BaseViewHolder>(R.layout.item_create_room_option, list) {
    /**
     * Colours are read once from the context given at construction.
     */
    private val checkedColor = context.resources.getColor(R.color.yellow_v4)
    private val normalColor = context.resources.getColor(R.color.white)
    private val disabledColor = context.resources.getColor(R.color.gray_v4)

    override fun convert(helper: BaseViewHolder, item: RoomOption) {
        helper.setText(R.id.tvOption, item.title)
        // A disabled option always looks unticked, even when isSelected is true.
        if (item.enable != 0) {
            if (item.isSelected) {
                helper.setBackgroundRes(R.id.tvOption, R.drawable.bg_create_room_option_checked)
                helper.setTextColor(R.id.tvOption, checkedColor)
            } else {
                helper.setBackgroundRes(R.id.tvOption, R.drawable.bg_create_room_option_unchecked)
                helper.setTextColor(R.id.tvOption, normalColor)
            }
        } else {
            helper.setBackgroundRes(R.id.tvOption, R.drawable.bg_create_room_option_unchecked)
            helper.setTextColor(R.id.tvOption, disabledColor)
        }
    }
}
