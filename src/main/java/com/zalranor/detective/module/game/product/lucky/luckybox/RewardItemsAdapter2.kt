/*
 * Binds chest reward beans into list rows the same way as the lucky box reward adapter. There is
 * no default layout, so the caller's layout must hold tv_reward_name and iv_reward_image.
 */
package com.zalranor.detective.module.game.product.lucky.luckybox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.ChestRewardBean
import com.zalranor.detective.utils.image.ImageLoader

class RewardItemsAdapter2(data: MutableList<ChestRewardBean>, layoutResId: Int)
    : BaseQuickAdapter<ChestRewardBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ChestRewardBean) {
        convertItem(helper, item)
    }

    protected open fun convertItem(helper: BaseViewHolder, item: ChestRewardBean) {
        // Counts of zero, one or below show the name alone. Any larger count appends " x " and the
        // count, so 2 gives "name x 2".
        helper.setText(R.id.tv_reward_name, if (item.prop_cnt <=1 ) item.name else item.name +" x "+item.prop_cnt)
        ImageLoader.loadUrl(helper.getView(R.id.iv_reward_image), item.image)
    }
}
