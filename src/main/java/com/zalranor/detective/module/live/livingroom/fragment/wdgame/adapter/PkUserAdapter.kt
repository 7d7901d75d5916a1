/*
 * Binds indexed PK players into rows of a caller-given layout, each with a 1-based seat number and
 * a circular avatar, or a default oval image when the entry has no user. Avatar taps reach the
 * base adapter's child-click listener.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.utils.image.ImageLoader

/**
 *@description PK玩家
 */
class PkUserAdapter(layoutResId: Int, players: MutableList<IdxUserBean>) :
        BaseQuickAdapter<IdxUserBean, BaseViewHolder>(layoutResId, players) {

    override fun convert(helper: BaseViewHolder?, item: IdxUserBean?) {
        convertItem(helper!!, item!!)
    }

    protected fun convertItem(helper: BaseViewHolder, item: IdxUserBean) {
        helper.setText(R.id.tvIdx, "${item.idx + 1}")
        helper.addOnClickListener(R.id.chvAvatar)
        // The fallback image keeps a reused row from showing a previous player's avatar.
        if (item.user != null) {
            ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.chvAvatar), item.user.avatar)
        } else
            helper.setImageResource(R.id.chvAvatar, R.drawable.ic_default_oval_avatar)
    }

}
