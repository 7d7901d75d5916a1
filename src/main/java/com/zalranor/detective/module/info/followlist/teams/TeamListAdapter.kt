/*
 * Binds each TeamItem to an item_team row: the team name, the team icon loaded with rounded
 * corners, and a fan-club tag shown only for teams that are not group teams.
 */
package com.zalranor.detective.module.info.followlist.teams

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.utils.image.ImageLoader

class TeamListAdapter(data: List<TeamItem>?) : BaseQuickAdapter<TeamItem, BaseViewHolder>(R.layout.item_team, data) {


    /**
     * Converted from 5dp once for each adapter, then passed to the image loader as the corner
     * radius of each icon.
     */
    private var avatarSize: Int = DisplayUtils.dp2px(App.getAppContext(), 5f)

    override fun convert(holder: BaseViewHolder, item: TeamItem) {
        bindItem(holder, item)
    }

    protected open fun bindItem(helper: BaseViewHolder, item: TeamItem) {
        // The tag follows isGroupTeam from the server extension: false shows it, true hides it.
        helper.setVisible(R.id.tvFanClub, !item.extra.isGroupTeam)
        helper?.setText(R.id.tvTeamName, item.team.name)
        ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivAvatar), item.team.icon, avatarSize)

    }

}
