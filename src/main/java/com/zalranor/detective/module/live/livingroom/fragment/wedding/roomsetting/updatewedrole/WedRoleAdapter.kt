/*
 * Shows each candidate row with an avatar, a nickname and a checked or unchecked icon. An item
 * counts as selected when its role equals the role fixed at construction, and countSelected counts
 * such items across the whole data list. The activity relies on that count for its capacity label
 * and its limit check.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting.updatewedrole

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.WedRoleInfo
import com.zalranor.detective.utils.image.ImageLoader

/**
 * 广播员
 */
class WedRoleAdapter(data: MutableList<WedRoleInfo>, private val role: Int) : BaseQuickAdapter<WedRoleInfo, BaseViewHolder>(R.layout.item_wed_broadcaster_role, data) {
    override fun convert(holder: BaseViewHolder, item: WedRoleInfo) {
        bindRole(holder, item)
    }

    /**
     * 统计选中数量
     */
    fun countSelected(): Int {
        // Counts items across all of data. For example, roles [0, 2, 2, 100] with role 2 give 2.
        var result = 0
        for (d in data) {
            if (d.role == role) {
                result++
            }
        }
        return result
    }

    private fun bindRole(helper: BaseViewHolder, item: WedRoleInfo) {
        // The checked icon follows the same role comparison as countSelected, so the icons and the
        // count always agree.
        helper.setImageResource(R.id.ivChecked, if (item.role == role) R.drawable.ic_common_selected else R.drawable.ic_common_unselected)
        ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.ivAvatar), item.avatar)
        helper.setText(R.id.tvBroadcasterName, item.nickname)
    }


}
