/*
 * Binds each FollowListItem to one item_followers row, drawing the same row views in one of two
 * ways chosen by listType. convert hands every row to bindItem. bindItem first sets the avatar,
 * motto and gender icon. When listType is not 1, the row shows only a follow-status button. When
 * listType is 1, it shows an alias-aware nickname, first-letter section headers, an online-state
 * pill, an intimacy line and a relation tag. The colors and the 1dp pixel size are computed once
 * when the adapter is built.
 */
package com.zalranor.detective.module.info.followlist.followers.followlist

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.utils.ValueMapper
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.generateHPath
import com.netease.nim.uikit.api.model.main.OnlineStateCode

/**
 * Any listType other than 1 gets the follow-status layout; only 1 gets the contact-style layout
 * with letters, online state and relation.
 */
class FollowAdapter(
    private val listType: Int,
    private val context: Context
) : BaseQuickAdapter<FollowListItem, BaseViewHolder>(R.layout.item_followers, ArrayList<FollowListItem>()) {
    private val onlineTextColor = Color.parseColor("#50E0C0")
    private val followedTextColor = Color.parseColor("#66FFFFFF")
    private val darkTextColor = context.resources.getColor(R.color.common_dark_color)
    /**
     * The pixel size of 1dp; it is multiplied by 40 to ask generateHPath for an avatar sized for a
     * 40dp circle.
     */
    private val oneDp = DisplayUtils.dp2px(context, 1F)
    override fun convert(helper: BaseViewHolder, item: FollowListItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: FollowListItem) {
        // With no avatar, the safe call passes null to the loader instead of a sized path.
        ImageLoader.loadCircleUrl(helper.getView(R.id.ss), item.avatar?.generateHPath(oneDp * 40))
        // These are registered as child clicks, so taps on the avatar, state pill and status
        // button reach the host through the adapter's child-click listener rather than the row
        // click.
        helper.addOnClickListener(R.id.ss, R.id.llFriendState, R.id.tvState)
        helper.setText(R.id.tvMotto, item.motto)
        // Mapped value 1 gives the male icon and 2 the female icon. Any other value sets resource
        // 0, which clears the icon so a recycled row does not keep the previous person's icon.
        when (ValueMapper.mapValue(item.gender)) {
            1 -> helper.setImageResource(R.id.ivGender, R.drawable.ic_male)
            2 -> helper.setImageResource(R.id.ivGender, R.drawable.ic_female)
            else -> {
                helper.setImageResource(R.id.ivGender, 0)
            }
        }
        if (listType != 1) {
            //还没有关注得状态列表
            helper.setGone(R.id.sEnd, false)
            // Status 1 shows mutual follow and 3 shows the yellow follow button in dark text.
            // Every other status falls to "has followed", so an unknown code reads as already
            // followed.
            when (item.follow_status) {
                1 -> {
                    helper.setVisible(R.id.tvState, true)
                        .setText(R.id.tvState, StringHelper.getResourceString(R.string.mutual_follow))
                        .setBackgroundRes(R.id.tvState, R.drawable.bg_radius_13_solid_2c)
                        .setTextColor(R.id.tvState, followedTextColor)
                }
                3 -> {
                    helper.setVisible(R.id.tvState, true)
                        .setText(R.id.tvState, StringHelper.getResourceString(R.string.follow))
                        .setBackgroundRes(R.id.tvState, R.drawable.bg_radius_13_solid_yellow)
                        .setTextColor(R.id.tvState, darkTextColor)
                }
                else -> {
                    helper.setVisible(R.id.tvState, true)
                        .setText(R.id.tvState, StringHelper.getResourceString(R.string.has_followed))
                        .setBackgroundRes(R.id.tvState, R.drawable.bg_radius_13_solid_2c)
                        .setTextColor(R.id.tvState, followedTextColor)
                }
            }

            // The row layout is shared, so the letter header, online pill, relation tag and
            // intimacy line are hidden explicitly in this mode.
            helper.setText(R.id.tvNickname, item.nickname).setVisible(R.id.tvSignature, false)
                .setGone(R.id.tvLetter, false)
                .setGone(R.id.llFriendState, false)
                .setGone(R.id.tvRelationTag, false)
        } else {
            helper.setGone(R.id.sEnd, true)
            //已是关注列表
            if (TextUtils.isEmpty(item.friendAlias)) {
                helper.setText(R.id.tvNickname, item.nickname)
            } else {
                val nickFormat =
                    StringHelper.getResourceString(R.string.name_alias)
                helper.setText(
                    R.id.tvNickname,
                    String.format(nickFormat, item.nickname, item.friendAlias)
                )
            }


            //首字母分组标题:第一项或与上一项首字母不同时显示
            if (helper.adapterPosition > 0) {
                // A header shows only when the letter changes. For example, if the previous item
                // is 'A', a current 'A' hides the header and a current 'B' shows "B". An item with
                // no letter hides its header, except at position 0, where it shows '#'.
                item.letter?.let {
                    if (it != getItem(helper.adapterPosition - 1)?.letter) {
                        helper.setGone(R.id.tvLetter, true).setText(R.id.tvLetter, (item.letter ?: '#').toString())
                    } else {
                        helper.setGone(R.id.tvLetter, false)
                    }
                } ?: helper.setGone(R.id.tvLetter, false)
            } else {
                helper.setGone(R.id.tvLetter, true).setText(R.id.tvLetter, (item.letter ?: '#').toString())
            }

            helper.setGone(R.id.llFriendState, true)
            helper.getView<View>(R.id.llFriendState).setOnTouchListener(null)
            // With no onlineState this is null and falls to the offline branch. Living, gaming,
            // ready and watch all share the in-room look with the animated image.
            when (item.onlineState?.onlineStatus) {
                OnlineStateCode.living.value, OnlineStateCode.gaming.value, OnlineStateCode.ready.value,
                OnlineStateCode.watch.value -> {
                    helper.setBackgroundRes(R.id.llFriendState, R.drawable.bg_friend_follow)
                    helper.setVisible(R.id.sivState, true)
                    ImageLoader.loadImage(helper.getView(R.id.sivState), R.raw.wp_follow_room)
                    helper.setTextColor(R.id.tvOnlineState, darkTextColor)
                    helper.setText(R.id.tvOnlineState, StringHelper.getResourceString(R.string.follow_room))
                    // Only the in-room states call this on llFriendState, with the default scale;
                    // for the other states its touch listener stays cleared.
                    ClickUtils.applyPressedViewScale(helper.getView<View>(R.id.llFriendState))
                }
                // Online uses the text the server sends in displayContent rather than a local
                // string, and hides the animated icon.
                OnlineStateCode.Online.value -> {
                    helper.setBackgroundRes(R.id.llFriendState, R.drawable.bg_friends_state)
                    helper.setGone(R.id.sivState, false)

                    helper.setTextColor(R.id.tvOnlineState, onlineTextColor)
                    helper.setText(R.id.tvOnlineState, item.onlineState?.displayContent)
                }
                else -> {
                    helper.setBackgroundRes(R.id.llFriendState, R.drawable.bg_friends_state)
                    helper.setGone(R.id.sivState, false)
                    helper.setTextColor(R.id.tvOnlineState, Color.WHITE)
                    helper.setText(R.id.tvOnlineState, StringHelper.getResourceString(R.string.off_line))
                }
            }

            helper.setVisible(R.id.tvSignature, true)
            // With no relation, intimacy is formatted as 0, so the line always shows.
            val intimay =
                StringHelper.getResourceString(R.string.relation_intimacy)
            helper.setText(
                R.id.tvSignature,
                String.format(intimay, item.relation?.intimacy ?: 0)
            )
            //显示关系标签
            when (item.relation?.relation_id) {
                // Relation ids 1, 2 and 3 give the CP, buddy and confidant tags with their own
                // backgrounds. A null or any other id hides the tag.
                1 -> {
                    helper.setVisible(R.id.tvRelationTag, true)
                        .setText(R.id.tvRelationTag, StringHelper.getResourceString(R.string.CP))
                        .setBackgroundRes(R.id.tvRelationTag, R.drawable.bg_radius_8_solid_cp)
                }
                2 -> {
                    helper.setVisible(R.id.tvRelationTag, true)
                        .setText(R.id.tvRelationTag, StringHelper.getResourceString(R.string.buddy))
                        .setBackgroundRes(R.id.tvRelationTag, R.drawable.bg_radius_8_solid_buddy)
                }
                3 -> {
                    helper.setVisible(R.id.tvRelationTag, true)
                        .setText(R.id.tvRelationTag, StringHelper.getResourceString(R.string.confidant))
                        .setBackgroundRes(R.id.tvRelationTag, R.drawable.bg_radius_8_solid_confidant)
                }
                else -> {
                    helper.setGone(R.id.tvRelationTag, false)
                }
            }
            // In this mode the status button is hidden because the online-state pill takes its
            // place.
            helper.setVisible(R.id.tvState, false)
        }

    }
}
