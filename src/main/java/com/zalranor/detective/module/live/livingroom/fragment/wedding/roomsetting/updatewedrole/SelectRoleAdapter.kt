/*
 * Binds each WedRoleInfo in the strip of people already picked for the role to an
 * item_wed_select_role row that shows only the person's avatar, loaded as a circle. The activity
 * owns this adapter's data and handles its clicks.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting.updatewedrole

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.WedRoleInfo
import com.zalranor.detective.utils.image.ImageLoader

/**
 * 切换角色adpter
 */
class SelectRoleAdapter(data: MutableList<WedRoleInfo>) : BaseQuickAdapter<WedRoleInfo, BaseViewHolder>(R.layout.item_wed_select_role, data) {
    override fun convert(holder: BaseViewHolder, item: WedRoleInfo) {
        bindRole(holder, item)
    }

    private fun bindRole(helper: BaseViewHolder, item: WedRoleInfo) {
        ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.ivAvatar), item.avatar)
    }
}
