/*
 * Shows a list of abuse report reasons and highlights at most one of them. The stored selection is
 * compared with each item's getReasonId while rows are bound, so the value given to
 * setSelectedPosition acts as a reason id, not a row index.
 */
package com.zalranor.detective.module.game.reportuser

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R

class AbuseReasonAdapter(list: MutableList<AbuseReasonItem>) : BaseQuickAdapter<AbuseReasonItem, BaseViewHolder>(R.layout.item_abuse_user, list) {

    // Holds the reason id of the selected item, null while nothing is selected
    private var selectedPosition: Int? = null

    override fun convert(helper: BaseViewHolder, item: AbuseReasonItem) {
        convertAbuseReason(helper, item)
    }

    /**
     * Returns -1 while nothing has been selected.
     */
    fun getSelectedPosition(): Int = selectedPosition ?: -1

    fun setSelectedPosition(position: Int) {
        // Passing the value that is already selected does nothing, so the list is not redrawn for
        // no reason.
        if (selectedPosition == null || position != selectedPosition) {
            selectedPosition = position
            // Every row is rebound, because the previously selected row must go back to its normal
            // style as well.
            notifyDataSetChanged()

        }
    }

    protected fun convertAbuseReason(helper: BaseViewHolder, item: AbuseReasonItem) {
        // Rows that do not match get 15sp text on the normal background, and the matching row gets
        // 17sp text on the selected background.
        if (selectedPosition == null || item.getReasonId() != selectedPosition) {
            helper.getView<TextView>(R.id.tvAbuseReason).textSize = 15f
            helper.setBackgroundRes(R.id.tvAbuseReason, R.drawable.report_user_checkbox_normal)

        } else {
            helper.getView<TextView>(R.id.tvAbuseReason).textSize = 17f
            helper.setBackgroundRes(R.id.tvAbuseReason, R.drawable.report_user_checkbox_selected)
        }

        helper.setText(R.id.tvAbuseReason, item.getReason())

    }

}
