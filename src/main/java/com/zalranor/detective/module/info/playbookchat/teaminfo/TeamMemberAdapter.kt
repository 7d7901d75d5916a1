/*
 * Shows team members as a row of circular avatars using item_team_member. For each TeamMemberItem,
 * only its avatar URL is bound.
 */
package com.zalranor.detective.module.info.playbookchat.teaminfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.TeamMemberItem
import com.zalranor.detective.utils.image.ImageLoader

/**
 * 剧本组员
 */
class TeamMemberAdapter(list: MutableList<TeamMemberItem>) : BaseQuickAdapter<TeamMemberItem, BaseViewHolder>(R.layout.item_team_member, list) {
    override fun convert(holder: BaseViewHolder, item: TeamMemberItem) {
        bindMember(holder, item)
    }

    /**
     * Only the avatar view is filled. Name and other fields are not shown in this row.
     */
    protected fun bindMember(helper: BaseViewHolder, item: TeamMemberItem) {
        ImageLoader.loadCircleUrl(helper.getView(R.id.ivAvatar), item.avatar)
    }

}
