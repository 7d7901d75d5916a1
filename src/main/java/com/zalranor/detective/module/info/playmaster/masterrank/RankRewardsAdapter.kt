/*
 * Binds each rank reward cell with an icon and a name. The icon's scale and crop mode depend on
 * the reward's category, and the image is loaded with a radius value computed once per adapter.
 */
package com.zalranor.detective.module.info.playmaster.masterrank

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.MasterRankReward
import com.zalranor.detective.utils.image.ImageLoader

class RankRewardsAdapter(list: MutableList<MasterRankReward>) :
    BaseQuickAdapter<MasterRankReward, BaseViewHolder>(
        R.layout.item_play_master_rank_reward,
        list
    ) {
    /**
     * 7 dp converted to pixels with the application context, then passed as the radius argument to
     * loadUrlWithRadius.
     */
    private var imagePadding = DisplayUtils.dp2px(App.getAppContext(), 7f)


    override fun convert(helper: BaseViewHolder, item: MasterRankReward) {
        val ivProp = helper.getView<ImageView>(R.id.ivIcon)
        // Cells are recycled, so both branches set the scale and the scale type. A "bg" item fills
        // the cell, cropped at full size, while any other category fits inside it at 90 percent.
        if ("bg" == item.cate) {
            ivProp.scaleX = 1.0f
            ivProp.scaleY = 1.0f
            ivProp.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            ivProp.scaleX = 0.9f
            ivProp.scaleY = 0.9f
            ivProp.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        ImageLoader.loadUrlWithRadius(
            ivProp,
            item.image,
            imagePadding
        )

        helper.setText(R.id.tvName, item.name)
        // The whole cell shrinks while it is pressed.
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
