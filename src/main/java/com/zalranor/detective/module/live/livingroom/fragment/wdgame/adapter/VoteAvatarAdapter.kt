/*
 * Shows avatar URLs as circular images, one per row; WDPlayerAdapter fills it with voters' avatars
 * and swaps its data with setNewData when a seat's votes change.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.utils.image.ImageLoader

/**
 *@description 投票头像
 */
class VoteAvatarAdapter(avatars: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_living_wd_vote_avatar, avatars) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        convertItem(helper!!, item!!)
    }

    protected fun convertItem(helper: BaseViewHolder, item: String) {
        ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.chvAvatar), item)
    }
}
