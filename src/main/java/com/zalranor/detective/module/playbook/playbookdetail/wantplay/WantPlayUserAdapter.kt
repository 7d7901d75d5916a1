/*
 * Binds each want-play user row: avatar, nickname, a gender icon and a follow button. The button
 * depends on whether the row is the signed-in user or someone already followed. Taps on the avatar
 * and on a not-yet-followed button are registered as child clicks, which the fragment's listener
 * handles.
 */
package com.zalranor.detective.module.playbook.playbookdetail.wantplay

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PlaybookWantUserItem
import com.zalranor.detective.utils.ValueMapper
import com.zalranor.detective.utils.image.ImageLoader

class WantPlayUserAdapter : BaseQuickAdapter<PlaybookWantUserItem, BaseViewHolder>(R.layout.item_playbook_want_play, ArrayList()) {

    /**
     * Read once when the adapter is created; each row is compared with it to hide the follow
     * button on the user's own entry.
     */
    private val currentUserId = UserPreferences.getInstance().userId

    override fun convert(helper: BaseViewHolder, item: PlaybookWantUserItem) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: PlaybookWantUserItem) {
        //头像
        ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.ivWantPlayAvatar), item.avatar)

        //名字
        helper.setText(R.id.tvWantPlayName, item.nickname)
        // A null gender is passed as 0; a mapped 1 shows the male icon, 2 the female icon, and any
        // other result a transparent image, so a reused holder does not keep an earlier icon.
        when (ValueMapper.mapValue(item.gender ?: 0)) {
            1 -> {
                helper.setImageResource(R.id.ivGender, R.drawable.ic_male)
            }
            2 -> {
                helper.setImageResource(R.id.ivGender, R.drawable.ic_female)
            }
            else -> {
                helper.setImageResource(R.id.ivGender, R.drawable.bg_shape_transparent)
            }
        }
        // Your own row hides the follow button, but the avatar click below is still registered.
        if (currentUserId == item.id) {
            helper.setVisible(R.id.tvAddFriend, false)
        } else {
            // A followed row keeps the button visible but blank, with no background or text and
            // its click listener removed, so tapping it does nothing.
            if (item.hasFollowed) {
                helper.setVisible(R.id.tvAddFriend, true)
                helper.setBackgroundRes(R.id.tvAddFriend, 0)
                helper.setText(R.id.tvAddFriend, "")
                helper.getView<View>(R.id.tvAddFriend).setOnClickListener(null)
            } else {
                helper.setVisible(R.id.tvAddFriend, true)
                helper.setText(R.id.tvAddFriend, StringHelper.getResourceString(R.string.follow))
                helper.setBackgroundRes(R.id.tvAddFriend, R.drawable.bg_radius_15_solid_yellow)
                // Only this branch registers the follow tap that reaches ItemChildClickListener.
                helper.addOnClickListener(R.id.tvAddFriend)
            }
        }
        // Registered for every row, so any avatar opens that user's profile.
        helper.addOnClickListener(R.id.ivWantPlayAvatar)

    }


}
