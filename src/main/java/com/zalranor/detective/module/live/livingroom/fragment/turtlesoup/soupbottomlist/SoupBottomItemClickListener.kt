/*
 * Keeps a single selection in SoupBottomAdapter: a tap on a new row moves selectedPosition there
 * and rebinds both the new and the old row so the highlight moves.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupbottomlist

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

class SoupBottomItemClickListener(private val adapter: SoupBottomAdapter) : OnNoDoubleItemClickListener() {
    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Tapping the row that is already selected changes nothing, so it cannot deselect it.
        if (this.adapter.selectedPosition != position) {
            val lastPos = this.adapter.selectedPosition
            this.adapter.selectedPosition = position
            this.adapter.notifyItemChanged(position)
            this.adapter.notifyItemChanged(lastPos)
        }
    }
}
