/*
 * Binds FollowListItem entries to item_create_team_member rows, where each row shows only the
 * entry's avatar, loaded as a circle into ivPortrait. convert hands each row to loadAvatar, which
 * does nothing else.
 */
package com.zalranor.detective.module.info.netease.contactlist

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.utils.image.ImageLoader

/**
 *创建群聊成员适配器
 */
class CreatTeamMemberAdapter(list: List<FollowListItem>) : BaseQuickAdapter<FollowListItem, BaseViewHolder>(R.layout.item_create_team_member, list) {

    override fun convert(helper: BaseViewHolder, item: FollowListItem) {
        loadAvatar(helper, item)
    }

    protected fun loadAvatar(helper: BaseViewHolder, item: FollowListItem) {
        // No name or check state is bound here, so a row's look changes only when its avatar URL
        // changes.
        ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.ivPortrait), item.avatar)
    }
}
