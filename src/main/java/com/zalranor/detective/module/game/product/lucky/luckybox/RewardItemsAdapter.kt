/*
 * Binds lucky box reward details into list rows, using the gold reward layout unless another is
 * passed. Each row shows the reward's name, with a count suffix, and its image loaded from a URL.
 * convert hands every row to convertItem.
 */
package com.zalranor.detective.module.game.product.lucky.luckybox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.LuckyBoxRewardItemDetailResponse
import com.zalranor.detective.utils.image.ImageLoader

class RewardItemsAdapter(data: MutableList<LuckyBoxRewardItemDetailResponse>, layoutResId: Int = R.layout.item_gold_reward)
    : BaseQuickAdapter<LuckyBoxRewardItemDetailResponse, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: LuckyBoxRewardItemDetailResponse) {
        convertItem(helper, item)
    }

    protected open fun convertItem(helper: BaseViewHolder, item: LuckyBoxRewardItemDetailResponse) {
        // A count of 1 or less shows the bare name. A name "Gold" with a count of 3 shows "Gold x
        // 3".
        helper.setText(R.id.tv_reward_name, if (item.prop_cnt <=1 )item.name else item.name +" x "+item.prop_cnt)
        ImageLoader.loadUrl(helper.getView(R.id.iv_reward_image), item.image)
    }
}
