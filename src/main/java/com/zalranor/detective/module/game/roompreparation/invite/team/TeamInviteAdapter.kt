/*
 * Binds each team row to its avatar, name and an invite button whose colour, text and clickability
 * depend on whether the team's id is in invitedIds; the host adds ids and calls notifyItemChanged
 * to redraw a row as invited.
 */
package com.zalranor.detective.module.game.roompreparation.invite.team

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.GroupTeamItem
import com.zalranor.detective.utils.image.ImageLoader

/**
 * 邀请队伍adapter
 */
class TeamInviteAdapter(list: MutableList<GroupTeamItem>) :
    BaseQuickAdapter<GroupTeamItem, BaseViewHolder>(R.layout.item_invite_game_team, list) {

    /**
     * Filled by the host screen, never cleared here, so invited rows keep that state across
     * refreshes.
     */
    val invitedIds = ArrayList<String>()
    override fun convert(helper: BaseViewHolder, item: GroupTeamItem) {
        ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.ivTeamAvatar), item.image)
        helper.setText(R.id.tvTeamName, item.name)

        if (invitedIds.contains(item.id)) {
            helper.setBackgroundRes(R.id.tvInvite, R.drawable.bg_radius_15_solid_a4a4a4)
            helper.setText(R.id.tvInvite, StringHelper.getResourceString(R.string.has_invited))
            // Rows are recycled, so a view bound earlier as not invited would keep its click
            // listener without this reset.
            helper.setOnClickListener(R.id.tvInvite, null)
        } else {
            helper.setBackgroundRes(R.id.tvInvite, R.drawable.bg_radius_15_solid_yellow)
            helper.setText(R.id.tvInvite, StringHelper.getResourceString(R.string.invite))
            helper.addOnClickListener(R.id.tvInvite)
        }
    }
}
