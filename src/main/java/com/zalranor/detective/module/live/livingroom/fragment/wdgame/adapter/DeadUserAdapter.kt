/*
 * Shows indexed users in two row layouts, picked by each item's type. Each row gets a seat number,
 * a child-click hook on the avatar, and either the user's circular avatar or a default oval image.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.signalbean.MultiIdxUserBean
import com.zalranor.detective.utils.image.ImageLoader

/**
 *@description 狼人杀死亡用户
 */
class DeadUserAdapter(players: MutableList<MultiIdxUserBean>) :
        BaseMultiItemQuickAdapter<MultiIdxUserBean, BaseViewHolder>(players) {
    init {
        this.addItemType(0, R.layout.item_living_wolf_dead_user)
        this.addItemType(1, R.layout.item_living_wolf_pk_user)
    }

    override fun convert(helper: BaseViewHolder, item: MultiIdxUserBean?) {
        convertItem(helper, item!!)
    }

    protected fun convertItem(helper: BaseViewHolder, item: MultiIdxUserBean) {
        // idx is zero-based, so idx 0 shows as 1.
        helper.setText(R.id.tvIdx, "${item.idx + 1}")
        helper.addOnClickListener(R.id.chvAvatar)
        // A row without a user gets the default image, so a reused row does not keep the last
        // avatar.
        if (item.user != null) {
            ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.chvAvatar), item.user.avatar)
        } else
            helper.setImageResource(R.id.chvAvatar, R.drawable.ic_default_oval_avatar)
    }
}
