/*
 * Lists the soup bottom choices, giving the row at selectedPosition the bordered background and
 * every other row the plain one. The praise icon and the praise count are registered as child
 * click targets, so taps on them go to the child-click callback and not to the item click that
 * changes the selection.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupbottomlist

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.SoupBottomItem

class SoupBottomAdapter(list: MutableList<SoupBottomItem>) : BaseQuickAdapter<SoupBottomItem, BaseViewHolder>(R.layout.item_turtle_soup_bottom_choose, list) {

    /**
     * -1 means nothing is selected. The click listener writes this value, and the confirm button
     * in the list screen reads it as an index into the adapter's data.
     */
    var selectedPosition = -1
    override fun convert(holder: BaseViewHolder, item: SoupBottomItem) {
        convertItem(holder, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: SoupBottomItem) {
        // Every bind sets one background or the other, so a recycled row never keeps the highlight
        // from another position.
        if (helper.adapterPosition == selectedPosition) {
            helper.setBackgroundRes(R.id.clMain, R.drawable.bg_radius_10_solid_232324_board_yellow)
        } else {
            helper.setBackgroundRes(R.id.clMain, R.drawable.bg_radius_10_solid_232324)
        }
        helper.setText(R.id.tvTitle, item.name)
        helper.setText(R.id.tvAnswerPerson, item.nickname)
        helper.setText(R.id.tvPraiseCount, item.like_cnt.toString())
        helper.setText(R.id.tvContent, item.content)
        helper.addOnClickListener(R.id.ivPraise)
        helper.addOnClickListener(R.id.tvPraiseCount)
    }
}
