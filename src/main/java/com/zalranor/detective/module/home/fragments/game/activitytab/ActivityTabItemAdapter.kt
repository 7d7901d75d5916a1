package com.zalranor.detective.module.home.fragments.game.activitytab

import android.graphics.Color
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PannelV2TabItem

class ActivityTabItemAdapter(list: List<PannelV2TabItem>) :
    BaseQuickAdapter<PannelV2TabItem, BaseViewHolder>(R.layout.item_activity_tab_item, list) {

    private val checkedTextColor = Color.WHITE
    private val uncheckedTextColor = Color.parseColor("#FFA4A4A4")

    /**
     * -1 means no tab is selected, so no row matches it in convertItem.
     */
    private var selectedPosition = -1
    // Unique ids of activities whose todo dot has already been seen
    private var viewedIds = HashSet<String>(SPUtils.getInstance().getStringSet("VIEWED_TODO_ACTIVITY", HashSet()) ?: HashSet())

    /**
     * Only stores the index and does not notify, so set it before rows are bound or refresh them
     * afterwards.
     */
    fun setSelectedPosition(startPosition: Int) {
        selectedPosition = startPosition
    }

    private fun markViewed(uniqueId: String) {
        if (!viewedIds.contains(uniqueId)) {
            viewedIds.add(uniqueId)

            val set = HashSet(viewedIds)
            set.add(uniqueId)
            SPUtils.getInstance().put("VIEWED_TODO_ACTIVITY", set)
        }
    }

    /**
     * Returns true only when the selection moves, and rebinds the old and new rows so the
     * highlight moves and the new row's dot hides. Reselecting the current position changes
     * nothing.
     */
    fun selectItem(position: Int): Boolean {
        if (selectedPosition != position) {
            val item = getItem(position)
            if (item != null && item.hasTodo()) {
                markViewed(item.unique_id)
            }
            notifyItemChanged(selectedPosition)
            notifyItemChanged(position)
            selectedPosition = position
            return true
        }
        return false
    }

    public override fun convert(helper: BaseViewHolder, item: PannelV2TabItem) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: PannelV2TabItem) {
        val textView = helper.getView<TextView>(R.id.tvTab)
        textView.text = item.title

        helper.setVisible(R.id.tvDot, item.hasTodo() && !viewedIds.contains(item.unique_id))

        if (helper.adapterPosition == selectedPosition) {
            textView.scaleX = 1.1f
            textView.scaleY = 1.1f
            textView.setTextColor(checkedTextColor)
            helper.setBackgroundRes(R.id.tvTab, R.drawable.bg_activity_tab_checked)
        } else {
            textView.scaleX = 1f
            textView.scaleY = 1f
            textView.setTextColor(uncheckedTextColor)
            helper.setBackgroundRes(R.id.tvTab, R.drawable.bg_activity_tab_unchecked)
        }
    }
}
