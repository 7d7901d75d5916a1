/*
 * Displays one row per character, with a round avatar and a name, and marks the row at
 * selectedPosition with a yellow avatar background and a highlight text color. convert hands every
 * bind to bindCharacter, so the selection is checked each time a row is bound.
 */
package com.zalranor.detective.module.game.gaming.playbook

import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean
import com.zalranor.detective.utils.image.ImageLoader

class ReadCharacterAdapter(list: List<ReadCharacterBean>, context: Context) : BaseQuickAdapter<ReadCharacterBean, BaseViewHolder>(R.layout.item_read_character, list) {

    /**
     * Resolved once from the constructor's context, so every highlighted row uses the same color
     * value.
     */
    private val highlightColor = context.resources.getColor(R.color.yellow_v2)

    /**
     * The default of -1 means no row is selected. Changing it does not redraw any row; rows only
     * show the new value the next time they are bound.
     */
    var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: ReadCharacterBean) {
        bindCharacter(helper, item)
    }

    /**
     * Sets both branches every time because view holders are reused: without the else branch, a
     * row that was once selected would keep its yellow look after being bound to another item.
     */
    protected fun bindCharacter(helper: BaseViewHolder, item: ReadCharacterBean) {
        ImageLoader.loadCircleUrl(helper.getView(R.id.ivCharacterAvatar), item.characterAvatar)
        helper.setText(R.id.tvCharacterName, item.characterName)
        ClickUtils.applyPressedViewScale(helper.itemView)
        if (helper.adapterPosition == selectedPosition) {
            helper.setBackgroundRes(R.id.ivCharacterAvatar, R.drawable.bg_oval_solid_yellow)
            helper.setTextColor(R.id.tvCharacterName, highlightColor)
        } else {
            helper.setBackgroundRes(R.id.ivCharacterAvatar, 0)
            helper.setTextColor(R.id.tvCharacterName, Color.WHITE)
        }
    }
}
