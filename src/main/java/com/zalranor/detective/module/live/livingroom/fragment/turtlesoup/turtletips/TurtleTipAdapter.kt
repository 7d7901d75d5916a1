/*
 * Binds each TurtleTipItem row to item_live_turtle_tip: the question goes in tvContent, and tvType
 * gets a label and a text color picked from two parallel seven-entry arrays by the item's answer
 * value.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.turtletips

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.TurtleTipItem

class TurtleTipAdapter(list: List<TurtleTipItem>) :
    BaseQuickAdapter<TurtleTipItem, BaseViewHolder>(R.layout.item_live_turtle_tip, list) {

    /**
     * Parallel to labels, index for index; the first five entries share one color, so only the
     * last two labels stand out.
     */
    private var colors = intArrayOf(
        Color.parseColor("#30FF9F"),
        Color.parseColor("#30FF9F"),
        Color.parseColor("#30FF9F"),
        Color.parseColor("#30FF9F"),
        Color.parseColor("#30FF9F"),
        Color.parseColor("#FF8034"),
        Color.parseColor("#FFE100")
    )

    /**
     * Resolved once when the adapter is built; its order must stay aligned with colors.
     */
    private var labels = arrayOf(
        StringHelper.getResourceString(R.string.yes),
        StringHelper.getResourceString(R.string.no),
        StringHelper.getResourceString(R.string.uncertain),
        StringHelper.getResourceString(R.string.independent),
        StringHelper.getResourceString(R.string.approch),
        StringHelper.getResourceString(R.string.best),
        StringHelper.getResourceString(R.string.tip)
    )

    override fun convert(helper: BaseViewHolder, item: TurtleTipItem) {
        bindTipItem(helper, item)
    }

    protected fun bindTipItem(helper: BaseViewHolder, item: TurtleTipItem) {
        helper.setText(R.id.tvContent, item.question)
        // Answer values start at 1: answer 1 picks index 0, answer 7 picks index 6, and answer 8
        // wraps back to index 0 through the modulo by the array size.
        helper.setTextColor(R.id.tvType, colors[(item.answer - 1) % colors.size])
        helper.setText(R.id.tvType, labels[(item.answer - 1) % labels.size])
    }
}
