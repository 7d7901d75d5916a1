package com.zalranor.detective.module.home.fragments.game.activitytab

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.PannelV2TabGroup
import com.zalranor.detective.model.source.response.PannelV2TabItem
import com.zalranor.detective.utils.image.ImageLoader

/**
 * 活动页 TAB组 [大项]
 */
class ActivityTabAdapter(list: MutableList<PannelV2TabGroup>) :
        BaseQuickAdapter<PannelV2TabGroup, BaseViewHolder>(R.layout.item_activity_tab, list) {

    // 选中的下标
    var selectedPosition = -1
    private val selectedTextColor = Color.WHITE
    private val unselectedTextColor = Color.parseColor("#FFA4A4A4")
    private val shadowColor = Color.parseColor("#CCF26A28")
    /**
     * 1dp in pixels; the selected title uses 1.1 times it for both shadow radius and vertical
     * offset, e.g. 3.3px at density 3.
     */
    private val shadowRadius = DisplayUtils.dp2px(App.getAppContext(), 1f)

    // 已查看过的待办项 id
    private val viewedIds = HashSet<String>(SPUtils.getInstance().getStringSet("VIEWED_TODO_ACTIVITY", HashSet<String>()) ?: HashSet<String>())

    override fun convert(helper: BaseViewHolder, item: PannelV2TabGroup) {
        renderGroup(helper, item)
    }


    protected fun renderGroup(helper: BaseViewHolder, item: PannelV2TabGroup) {
        val tvTitle = helper.getView<TextView>(R.id.tvGroupName)
        tvTitle.text = item.bottom_title
        ClickUtils.applyPressedViewScale(helper.itemView)

        helper.setVisible(R.id.tvDot, hasTodo(item.items))
        if (helper.adapterPosition == selectedPosition) {
            tvTitle.setTextColor(selectedTextColor)
            helper.setBackgroundRes(R.id.llActivityGroup, R.drawable.bg_radius_16_solid_yellow)//选中状态 bg
            ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivGroupIcon), item.bottom_icon_checked)
            tvTitle.setShadowLayer(1.1f * shadowRadius, 0f, 1.1f * shadowRadius, shadowColor)//选中状态 text_shadow
        } else {
            tvTitle.setTextColor(unselectedTextColor)
            helper.setBackgroundRes(R.id.llActivityGroup, R.drawable.bg_radius_16_solid_2d2d2d)//非选中状态 bg
            ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivGroupIcon), item.bottom_icon)
            // A zero radius clears any shadow left from an earlier selected binding of this
            // recycled view.
            tvTitle.setShadowLayer(0f, 0f, 0f, shadowColor)
        }
    }


    fun markViewed(uniqueId: String) {
        if (!viewedIds.contains(uniqueId)) {
            viewedIds.add(uniqueId)
            // Only the selected row is rebound, so the dot updates only when uniqueId belongs to
            // an item of the selected group.
            notifyItemChanged(selectedPosition)//红点变化
        }
    }


    private fun hasTodo(list: List<PannelV2TabItem>?): Boolean {
        list?.forEach {
            if (it.todo != null && 1 == it.todo!!) {
                if (!viewedIds.contains(it.unique_id)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Rebinds the old and new rows and returns true only on a change, e.g. from 2 to 5; selecting
     * 5 again returns false, and callers use that to skip reloading items.
     */
    fun selectPosition(position: Int): Boolean {
        if (selectedPosition != position) {
            notifyItemChanged(selectedPosition)
            notifyItemChanged(position)
            selectedPosition = position
            return true
        }
        return false
    }

}
