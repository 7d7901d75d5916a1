/*
 * Binds each welfare item into item_vip_weal, loading its image into ivPrize with the default oval
 * avatar drawable as a placeholder and its title into tvTitle. Clicks are handled by
 * BigVipBenefitFragment, which turns the item into a prop detail dialog.
 */
package com.zalranor.detective.module.info.bigvip.vipbenefit

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.VipRightsBoonItem
import com.zalranor.detective.utils.image.ImageLoader

class VipWealAdapter(list: List<VipRightsBoonItem>) : BaseQuickAdapter<VipRightsBoonItem, BaseViewHolder>(R.layout.item_vip_weal, list) {

    override fun convert(helper: BaseViewHolder, item: VipRightsBoonItem) {
        ImageLoader.loadUrlWithPlaceholder(
            helper.getView<ImageView>(R.id.ivPrize),
            item.image,
            R.drawable.ic_default_oval_avatar
        )
        helper.setText(R.id.tvTitle, item.title)
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
