/*
 * Binds numeric game-mode id strings to icon cells and trims id lists down to the modes it can
 * draw; the dialog feeds it the trimmed list and reacts to taps by id.
 */
package com.zalranor.detective.module.home.fragments.live.quick

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R

class QuickJoinOldAdapter(data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_quick_join_old, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // Adds a pressed-state scale effect to each cell.
        ClickUtils.applyPressedViewScale(helper.itemView)
        val ivGameIcon = helper.getView<ImageView>(R.id.ivGameIcon)
        // Ids 3 to 6 each map to one icon; any other id sets none, and a non-numeric string throws
        // NumberFormatException.
        if (item.toInt() == 3) {
            ivGameIcon.setImageDrawable(DrawableUtils.getDrawable(mContext, R.drawable.img_quick_join_pia))
        } else if (item.toInt() == 4) {
            ivGameIcon.setImageDrawable(DrawableUtils.getDrawable(mContext, R.drawable.img_quick_join_board))
        } else if (item.toInt() == 5) {
            ivGameIcon.setImageDrawable(DrawableUtils.getDrawable(mContext, R.drawable.img_quick_join_wd))
        } else if (item.toInt() == 6) {
            ivGameIcon.setImageDrawable(DrawableUtils.getDrawable(mContext, R.drawable.img_quick_join_wolf))
        }

    }

    // Keeps only the game modes that have an icon in this list
    fun filterGameModes(list: ArrayList<String>): ArrayList<String>? {
        // Removing through the iterator allows deletion during the walk; the passed list itself is
        // changed and returned, never null, e.g. ["3","7","5"] becomes ["3","5"].
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next()

            if (value.toInt() != 3 && value.toInt() != 4 && value.toInt() != 6 && value.toInt() != 5) {
                iterator.remove()
            }
        }
        return list
    }
}
