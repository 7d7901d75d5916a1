/*
 * Shows a popup list of area codes built from the given items and reports the one the user taps.
 * Each row shows the region and the prefix after a plus sign. The row whose region equals
 * selectedRegion is drawn selected. A tap hands the item to listener and closes the popup.
 */
package com.zalranor.detective.module.info.login

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.SysAreaNumItem
import razerdp.basepopup.BasePopupWindow

/**
 * 手机区号选择弹窗: one row per area (region and +prefix), the current region marked.
 */
class SysAreaPPW(context: Context, private val selectedRegion: String, items: List<SysAreaNumItem>) : BasePopupWindow(context) {

    companion object {
        /** Mainland China, whose numbers are sent without the prefix. */
        @JvmStatic
        fun getDefaultArea() = SysAreaNumItem("86", "中国")
    }

    /**
     * Set by the caller; while it is null a tap only closes the popup.
     */
    var listener: OnAreaSelectListener? = null

    init {
        setContentView(createPopupById(R.layout.ppw_sys_area))
        val rvAreas = findViewById<RecyclerView>(R.id.rvAreas)
        rvAreas.layoutManager = LinearLayoutManager(context)
        val adapter = object : BaseQuickAdapter<SysAreaNumItem, BaseViewHolder>(R.layout.item_sys_area, items) {
            override fun convert(helper: BaseViewHolder, item: SysAreaNumItem) {
                helper.setText(R.id.tvRegion, item.region)
                helper.setText(R.id.tvPrefix, "+" + item.prefix)
                // Rows are marked by exact region text, and the prefix is not compared, so every
                // row whose region matches selectedRegion is selected.
                helper.getView<TextView>(R.id.tvRegion).isSelected = item.region == selectedRegion
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { listener?.onAreaSelected(it) }
            // Runs whether or not an item or a listener was found, so every tap closes the popup.
            dismiss()
        }
        rvAreas.adapter = adapter
    }
}
