/*
 * Binds each reward to a row that shows its icon, its name and a count label.
 */
package com.zalranor.detective.module.info.playmaster.reward

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.utils.image.ImageLoader

class RewardItemAdapter constructor(list: MutableList<MasterRewardInfo>, private val useExtraCount: Boolean = true) :
        BaseQuickAdapter<MasterRewardInfo, BaseViewHolder>(R.layout.item_master_received_reward, list) {

    override fun convert(helper: BaseViewHolder, item: MasterRewardInfo) {
        // When useExtraCount is false, the label is "x" followed by extraCnt, e.g. extraCnt 3
        // gives "x3"; by default it shows cnt_label unchanged.
        helper.setText(R.id.tvUnlockRewardNum, if (!useExtraCount) "x${item.extraCnt}" else item.cnt_label)
                .setText(R.id.tvTitle, item.name)
        ImageLoader.loadUrl(helper.getView(R.id.ivRewardIcon), item.icon)
    }
}
