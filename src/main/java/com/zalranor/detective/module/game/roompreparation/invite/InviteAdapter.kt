/*
 * RecyclerView adapter that binds one row of invitable users. Each row shows an avatar, a
 * nickname, a gender icon, an invite button whose look depends on whether the user was already
 * invited, and an optional horizontal list of tags. Rows are reused, so every branch sets all of
 * its views again instead of relying on the layout's defaults. Clicks on the avatar and on an
 * un-invited button go through the adapter's child-click registration.
 */
package com.zalranor.detective.module.game.roompreparation.invite

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.RoomInviteUserItem
import com.zalranor.detective.utils.ValueMapper
import com.zalranor.detective.utils.image.ImageLoader

class InviteAdapter(private val context: Context) : BaseQuickAdapter<RoomInviteUserItem, BaseViewHolder>(R.layout.item_game_invite_user,
        ArrayList()) {


    override fun convert(helper: BaseViewHolder, item: RoomInviteUserItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: RoomInviteUserItem) {
        ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.ivAvatar), item.user.avatar)
        helper.setText(R.id.tvNickname, item.user.nickname)
        // A null gender is treated as 0 before mapping. A mapped 1 shows the male icon, 2 the
        // female icon, and anything else a transparent shape, so a reused row never keeps the
        // previous user's icon.
        when (ValueMapper.mapValue(item.user.gender ?: 0)) {
            1 -> helper.setImageResource(R.id.ivGender, R.drawable.ic_male)

            2 -> helper.setImageResource(R.id.ivGender, R.drawable.ic_female)

            else -> helper.setImageResource(R.id.ivGender, R.drawable.bg_shape_transparent)
        }
        // Both branches set background, text and click handling, because a recycled row may still
        // show the other state.
        if (item.invited) {
            helper.setBackgroundRes(R.id.tvInvite, R.drawable.bg_radius_15_solid_a4a4a4)
            helper.setText(R.id.tvInvite, StringHelper.getResourceString(R.string.has_invited))
            // Removes the button's click listener, so an already-invited user cannot be invited
            // again from this row.
            helper.setOnClickListener(R.id.tvInvite, null)
        } else {
            helper.setBackgroundRes(R.id.tvInvite, R.drawable.bg_radius_15_solid_yellow)
            helper.setText(R.id.tvInvite, StringHelper.getResourceString(R.string.invite))
            helper.addOnClickListener(R.id.tvInvite)
        }
        helper.addOnClickListener(R.id.ivAvatar)

        // With setGone, false hides the list and true shows it. A null or empty tags value hides
        // the list.
        if (item.tags.isNullOrEmpty()) {
            helper.setGone(R.id.rvTags, false)
        } else {
            helper.setGone(R.id.rvTags, true)
            val rvTags = helper.getView<RecyclerView>(R.id.rvTags)
            // The layout manager is created only the first time a row view is bound. The tag
            // adapter, however, is replaced on every bind.
            if (rvTags.layoutManager !is LinearLayoutManager) {
                rvTags.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }
            rvTags.adapter = InviteTagAdapter(context, item.tags)
        }
    }
}
