/*
 * Binds each recommended-room friend into a BaseQuickAdapter row: a circular avatar with a
 * label-dependent border, the name, the reason and an optional live label. convert delegates to
 * convertItem, which sets every view on each call, so recycled rows carry no state from earlier
 * items.
 */
package com.zalranor.detective.module.info.netease.recentcontact

import android.text.TextUtils
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserRecRoomResItem
import com.zalranor.detective.module.home.fragments.live.LiveTagStyles
import com.zalranor.detective.utils.image.ImageLoader

class WithRoomAdapter(list: MutableList<UserRecRoomResItem>) : BaseQuickAdapter<UserRecRoomResItem, BaseViewHolder>(
    R.layout.item_with_room_friend, list
) {
    override fun convert(helper: BaseViewHolder, itemData: UserRecRoomResItem) {
        convertItem(helper, itemData)
    }

    protected fun convertItem(helper: BaseViewHolder, itemData: UserRecRoomResItem) {
        ImageLoader.loadCircleUrl(helper.getView(R.id.ivUserAvatar), itemData.user!!.avatar)
        helper.setBackgroundRes(R.id.ivUserAvatar, LiveTagStyles.getTagBorder(itemData.label))
        helper.setText(R.id.tvUserName, itemData.user!!.nickname)
        helper.setText(R.id.tvUserDes, itemData.reason ?: "")
        // Both branches set visibility explicitly. An empty or null label hides the whole label
        // container; otherwise the container shows the animated signal, the label background and
        // the text.
        if (TextUtils.isEmpty(itemData.label)) {
            helper.setVisible(R.id.llRoomLable, false)
        } else {
            helper.setVisible(R.id.llRoomLable, true)
            helper.setVisible(R.id.tvUserLable, true)
            ImageLoader.loadRawGif(helper.getView(R.id.ivRoomLabel), R.raw.living_voice_signal)
            helper.setBackgroundRes(R.id.llRoomLable, LiveTagStyles.getTagBackground(itemData.label))
            helper.setText(R.id.tvUserLable, itemData.label)
        }
        // Applied on every bind, so the pressed-scale effect is attached again each time the row
        // is reused.
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
