/*
 * Binds each ranked user row. Ranks 1 to 3 get a medal image and higher ranks get a number text,
 * and every row also gets a name, a level and a round avatar whose taps go to the adapter's child
 * click listener.
 */
package com.zalranor.detective.module.info.playmaster.masterrank

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.MasterRankUserItem
import com.zalranor.detective.utils.image.ImageLoader

class MasterRankUserAdapter(list: List<MasterRankUserItem>) :
    BaseQuickAdapter<MasterRankUserItem, BaseViewHolder>(
        R.layout.item_play_master_rank_user,
        list
    ) {
    override fun convert(helper: BaseViewHolder, item: MasterRankUserItem) {
        // Any rank of 3 or below takes this branch, including 0 or negative values, and every
        // value other than 1 and 2 gets the third-place image.
        if (item.rank <= 3) {
            // With this holder's setGone, true shows the view and false removes it. Here the medal
            // is shown and the number text is hidden, and the else branch does the reverse.
            helper.setGone(R.id.ivUserIndex, true)
            val ivIndexId = when (item.rank) {
                1 -> R.drawable.ic_master_rank_first
                2 -> R.drawable.ic_master_rank_second
                else -> R.drawable.ic_master_rank_third
            }
            helper.setImageResource(R.id.ivUserIndex, ivIndexId)
            helper.setGone(R.id.tvUserIndex, false)
        } else {
            helper.setGone(R.id.ivUserIndex, false)
            helper.setGone(R.id.tvUserIndex, true)
            helper.setText(R.id.tvUserIndex, item.rank.toString())
        }
        helper.setText(R.id.tvUserName, item.nickname)
        helper.setText(R.id.tvUserLevel, "Lv.${item.level}")
        ImageLoader.loadCircleUrl(helper.getView(R.id.ivUserAvatar), item.avatar)
        // Registers the avatar for child clicks, so the fragment's item child listener receives
        // taps on it.
        helper.addOnClickListener(R.id.ivUserAvatar)

        // Gives the avatar a shrink effect while it is pressed.
        ClickUtils.applyPressedViewScale(helper.getView<ImageView>(R.id.ivUserAvatar))
    }


}
