/*
 * Binds each live-mode group to a row with its name and a nested three-column grid of its modes.
 * Each row gets its own ModeAdapter, built from the shared groupType and that group's modes.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.mode

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R

class GroupAdapter(private val context: Context, private val groupType: Int, groups: List<LiveModeFragment.LiveModeGroup>) : BaseQuickAdapter<LiveModeFragment.LiveModeGroup, BaseViewHolder>(R.layout.item_live_mode_group, groups) {

    /**
     * Passed to every ModeAdapter created in convert, so rows only see the value held when they
     * are bound.
     */
    private var modeChangeListener: LiveModeFragment.ModeSelectListener? = null

    override fun convert(helper: BaseViewHolder, item: LiveModeFragment.LiveModeGroup) {
        helper.setText(R.id.rvGroupName, item.name)
        val rv = helper.getView<RecyclerView>(R.id.rvLiveMode)
        // A new GridLayoutManager is made on each bind, so a recycled row always gets three
        // columns.
        rv.layoutManager = GridLayoutManager(context, 3)
        val modeAdapter = ModeAdapter(groupType, item.modes)
        // Rows bound before setModeChangeListener keep the earlier listener until they are bound
        // again.
        modeAdapter.setModeChangeListener(modeChangeListener)
        rv.adapter = modeAdapter
    }

    fun setModeChangeListener(modeChangedListener: LiveModeFragment.ModeSelectListener?) {
        this.modeChangeListener = modeChangedListener
    }
}
