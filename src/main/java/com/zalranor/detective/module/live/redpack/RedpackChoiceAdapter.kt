/*
 * Renders red pack choices as text rows and highlights the row whose position equals selectedPos.
 * The fragment writes selectedPos and then calls notifyDataSetChanged, so every row rebinds with
 * the right colours and background.
 */
package com.zalranor.detective.module.live.redpack

import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R

class RedpackChoiceAdapter(data: MutableList<RedpackChoiceBean>, context: Context) :
    BaseQuickAdapter<RedpackChoiceBean, BaseViewHolder>(R.layout.item_live_redpack_choice, data) {

    /**
     * Starts at 0, so the first row is highlighted as soon as data arrives; nothing here checks it
     * against the item count.
     */
    var selectedPos: Int = 0

    private val unselectedTextColor = Color.parseColor("#CCFFFFFF")
    private val selectedTextColor = context.resources.getColor(R.color.yellow_v2)

    override fun convert(helper: BaseViewHolder?, item: RedpackChoiceBean?) {
        bindItem(helper!!, item!!)
    }


    protected fun bindItem(helper: BaseViewHolder, item: RedpackChoiceBean) {
        helper.run {
            // Selection is compared by adapter position, so it follows the row's place in the
            // list, not the item it shows.
            if (adapterPosition == selectedPos) {
                setTextColor(R.id.tvChoice, selectedTextColor)
                setBackgroundRes(R.id.tvChoice, R.drawable.bg_live_redpack_choice)
            } else {
                setTextColor(R.id.tvChoice, unselectedTextColor)
                setBackgroundRes(R.id.tvChoice, R.drawable.bg_radius_5_solid_0dffffff)
            }
            setText(
                R.id.tvChoice,
                item.content
            )
            ClickUtils.applyPressedViewScale(
                itemView
            )
        }
    }
}
