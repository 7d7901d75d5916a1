/*
 * Binds one VIP right per grid cell into the layout id given to the constructor. It loads the icon
 * URL into ivRight and sets the title and description text, so that layout must contain those
 * views.
 */
package com.zalranor.detective.module.info.bigvip.vipbenefit

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.VipRightsRightsItem
import com.zalranor.detective.utils.image.ImageLoader

class VipRightAdapter(layoutResId: Int, list: List<VipRightsRightsItem>) : BaseQuickAdapter<VipRightsRightsItem, BaseViewHolder>(layoutResId, list) {

    override fun convert(helper: BaseViewHolder, item: VipRightsRightsItem) {
        ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivRight), item.icon)
        // title view of the right item
        helper.setText(2131299995, item.title)
        helper.setText(R.id.tvRightDes, item.description)
        // Each cell shrinks slightly while pressed.
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
