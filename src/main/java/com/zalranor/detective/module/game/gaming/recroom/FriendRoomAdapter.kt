package com.zalranor.detective.module.game.gaming.recroom

import android.text.TextUtils
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserRecRoomResItem
import com.zalranor.detective.module.home.fragments.live.LiveTagStyles
import com.zalranor.detective.utils.image.ImageLoader

class FriendRoomAdapter(list: MutableList<UserRecRoomResItem>) : BaseQuickAdapter<UserRecRoomResItem, BaseViewHolder>(R.layout.item_rec_friend_room, list) {

    override fun convert(helper: BaseViewHolder, item: UserRecRoomResItem) {

        convertRoom(helper, item)
    }

    protected fun convertRoom(helper: BaseViewHolder, item: UserRecRoomResItem) {
        // The avatar background is picked from the label, so an avatar frame can show even when
        // the label text itself is hidden.
        ImageLoader.loadCircleUrl(helper.getView(R.id.ivUserAvatar), item.user.avatar)
        helper.setBackgroundRes(R.id.ivUserAvatar, LiveTagStyles.avatarBackground(item.label))
        helper.setText(R.id.tvUserName, item.user.nickname)
        // A null reason is shown as an empty string, so the view never keeps the text of a
        // recycled row.
        helper.setText(R.id.tvUserDes, item.reason ?: "")
        // An empty or null label hides the tag view entirely; the else branch must set visibility
        // back to true, because rows are recycled.
        if (TextUtils.isEmpty(item.label)) {
            helper.setVisible(R.id.tvUserLable, false)
        } else {
            helper.setVisible(R.id.tvUserLable, true)
            helper.setBackgroundRes(R.id.tvUserLable, LiveTagStyles.tagBackground(item.label))
            helper.setText(R.id.tvUserLable, item.label)
        }
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
