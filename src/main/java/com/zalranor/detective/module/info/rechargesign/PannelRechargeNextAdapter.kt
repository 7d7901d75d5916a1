/*
 * Binds each DailyRechargePropResponse in a flat list to an item_pannel_recharge_next_reward row.
 * BaseQuickAdapter calls convert for every visible row, and convert hands off to
 * bindRechargeNextItem, which loads the item's image and adds a pressed-scale effect to the row.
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
 * 充值下一个奖励查看Adapter
 */
class PannelRechargeNextAdapter(list: List<DailyRechargePropResponse>) :
    BaseQuickAdapter<DailyRechargePropResponse, BaseViewHolder>(
        R.layout.item_pannel_recharge_next_reward,
        list
    ) {
    override fun convert(helper: BaseViewHolder, item: DailyRechargePropResponse) {
        bindRechargeNextItem(helper, item)
    }

    protected fun bindRechargeNextItem(helper: BaseViewHolder, item: DailyRechargePropResponse) {
        ImageLoader.loadImage(helper.getView<ImageView>(R.id.ivImage), item.image)
        // Runs on every bind, so recycled rows get the effect applied again.
        ClickUtils.applyPressedViewScale(helper.itemView)
    }

}
