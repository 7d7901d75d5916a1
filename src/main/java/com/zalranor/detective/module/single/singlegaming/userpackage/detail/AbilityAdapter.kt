/*
 * Binds a list of PlayerProfile entries into a grid of ability buttons. Each button shows the
 * profile's rank on a fixed background drawable. Its state is then set by ButtonStateUtils, which
 * receives the shared rxManage holder. Clicks on tvAbility are registered as item-child clicks, so
 * the host's child-click listener handles them. When attached to a GridLayoutManager, the adapter
 * installs a span lookup that widens only the last item.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage.detail

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.R
import com.zalranor.detective.utils.ButtonStateUtils

class AbilityAdapter(private val context: Context, private val rxManage: DisposableHolder, data: List<DetectiveMessages.PlayerProfile>) : BaseQuickAdapter<DetectiveMessages.PlayerProfile, BaseViewHolder>(R.layout.item_single_package_ability, data) {
    override fun convert(helper: BaseViewHolder, item: DetectiveMessages.PlayerProfile) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: DetectiveMessages.PlayerProfile) {
        val tvAbility: TextView = helper.getView(R.id.tvAbility)
        tvAbility.text = item.rank
        tvAbility.background = DrawableUtils.getDrawable(context, R.drawable.bg_single_ability_bg)
        // The holder is the one passed into the constructor, so whatever ButtonStateUtils
        // registers in it is disposed together with the owner's holder.
        ButtonStateUtils.updateButton(item, tvAbility, rxManage, "")
        // Makes tvAbility report through setOnItemChildClickListener rather than as a whole-item
        // click.
        helper.addOnClickListener(R.id.tvAbility)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (recyclerView.layoutManager is GridLayoutManager) {
            val gridLayoutManager: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            // The last item takes the full row when it would otherwise sit alone in the left column
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With a two-column grid and 5 items, the last position is 4, which is even,
                    // so it spans 2 and fills the row. With 4 items, the last position is 3, which
                    // is odd, so it spans 1 beside its neighbour.
                    return if (position == itemCount - 1) {
                        if (position % 2 == 0) {
                            2
                        } else {
                            1
                        }
                    } else {
                        1
                    }
                }
            }
        }
    }

}
