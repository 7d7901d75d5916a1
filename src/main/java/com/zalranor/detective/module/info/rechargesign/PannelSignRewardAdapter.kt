/*
 * Shows the rewards of one sign-in day as rows of image and name, with convert delegating each row
 * to bindRewardItem. PannselSignAdapter creates one of these per day row and binds it into that
 * row's nested RecyclerView, so taps on these rows are forwarded by that outer adapter's listener.
 */
package com.zalranor.detective.module.info.rechargesign

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.DailyRechargePropResponse
import com.zalranor.detective.utils.image.ImageLoader

/**
 * 签到每日列表奖励图
 */
class PannelSignRewardAdapter(rewards: List<DailyRechargePropResponse>) :
    BaseQuickAdapter<DailyRechargePropResponse, BaseViewHolder>(
        R.layout.item_pannel_recharge_reward,
        rewards
    ) {
    override fun convert(helper: BaseViewHolder, item: DailyRechargePropResponse) {
        bindRewardItem(helper, item)
    }

    protected fun bindRewardItem(helper: BaseViewHolder, item: DailyRechargePropResponse) {
        ImageLoader.loadImage(helper.getView<ImageView>(R.id.ivImage), item.image)
        helper.setText(R.id.tvRewardName, item.name)
        ClickUtils.applyPressedViewScale(helper.itemView)

    }
}
