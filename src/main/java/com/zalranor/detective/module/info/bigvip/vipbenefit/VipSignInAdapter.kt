/*
 * Binds each sign-in reward into item_vip_signin, loading its icon URL into ivPrize and its name
 * into tvTitle, and makes each row shrink slightly while pressed. The fragment fills it through
 * setNewData.
 */
package com.zalranor.detective.module.info.bigvip.vipbenefit

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.VipRightsSigninsItem
import com.zalranor.detective.utils.image.ImageLoader

class VipSignInAdapter(list: List<VipRightsSigninsItem>) : BaseQuickAdapter<VipRightsSigninsItem, BaseViewHolder>(R.layout.item_vip_signin, list) {

    override fun convert(helper: BaseViewHolder, item: VipRightsSigninsItem) {
        ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivPrize), item.icon)
        helper.setText(R.id.tvTitle, item.name)
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
