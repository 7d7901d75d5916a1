/*
 * Binds each room manager row from the entry's user, which may be absent: circular avatar,
 * nickname and a gender icon.
 */
package com.zalranor.detective.module.live.roommanager

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.LiveUserManager
import com.zalranor.detective.utils.image.ImageLoader

class LiveRoomManagerAdapter(datas: List<LiveUserManager>) : BaseQuickAdapter<LiveUserManager, BaseViewHolder>(R.layout.item_live_room_manager, datas) {
    override fun convert(helper: BaseViewHolder, item: LiveUserManager) {
        val iv = helper.getView<ImageView>(R.id.ivAvatar)
        val user = item.user
        ImageLoader.loadCircleUrl(iv, user?.avatar)
        helper.setText(R.id.tvNickName, user?.nickname)

        // Gender 1 shows the male icon and 2 the female icon; any other value or a missing user
        // sets resource 0, so a recycled row never keeps the previous row's icon.
        when (user?.gender) {
            1 -> {
                helper.setImageResource(R.id.ivGender, R.drawable.ic_male)
            }
            2 -> {
                helper.setImageResource(R.id.ivGender, R.drawable.ic_female)
            }
            else -> {
                helper.setImageResource(R.id.ivGender, 0)
            }
        }
    }

}
