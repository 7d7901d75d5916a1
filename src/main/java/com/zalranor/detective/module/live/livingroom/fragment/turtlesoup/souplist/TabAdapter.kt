/*
 * Draws the sort tabs and highlights the one whose position equals selectedPosition.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.souplist

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.bean.TurtleSoupListSort

class TabAdapter(list: List<TurtleSoupListSort>) : BaseQuickAdapter<TurtleSoupListSort, BaseViewHolder>(R.layout.item_turtle_tab_item, list) {
    /**
     * Starts at 0, the first tab; binding only reads it, so a caller that changes it must notify
     * the old and new rows.
     */
    var selectedPosition = 0
    /**
     * Read once from the app context when the adapter is built.
     */
    private val selectedColor = App.getAppContext().resources.getColor(R.color.yellow_v4)
    private val unselectedColor = Color.WHITE
    override fun convert(helper: BaseViewHolder?, item: TurtleSoupListSort) {
        bindTab(helper!!, item)
    }

    protected fun bindTab(helper: BaseViewHolder, item: TurtleSoupListSort) {
        helper.setText(R.id.tvTabName, item.name)
        // Compares the holder's adapter position, so the highlight follows the row's position, not
        // the item.
        if (helper.adapterPosition == selectedPosition) {
            helper.setTextColor(R.id.tvTabName, selectedColor)
            helper.setBackgroundRes(R.id.tvTabName, R.drawable.bg_radius_12_solid_26yellow)
        } else {
            helper.setTextColor(R.id.tvTabName, unselectedColor)
            helper.setBackgroundRes(R.id.tvTabName, R.drawable.bg_radius_12_solid_1affffff)
        }
    }
}
