package com.zalranor.detective.module.game.gaming.barrage

import android.content.Context
import android.view.View
import com.zalranor.detective.R
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

/**
 * Passes null where the base adapter takes its first argument; click handling comes from
 * clickListener instead.
 */
class BarrageAdapter(context: Context) : com.orient.tea.barragephoto.adapter.BarrageAdapter<BarrageMessage>(null, context) {

    /**
     * Must be set before holders are created, since each holder captures the value at creation.
     */
    var clickListener: OnNoDoubleClickListener2? = null

    // Creates the view holder for a barrage item
    override fun onCreateViewHolder(root: View, i: Int): com.orient.tea.barragephoto.adapter.BarrageAdapter.BarrageViewHolder<BarrageMessage> {
        return BarrageViewHolder(root, clickListener)
    }

    // Every barrage item uses the same layout
    override fun getItemLayout(item: BarrageMessage?): Int {
        return R.layout.item_gaming_barrage
    }
}
