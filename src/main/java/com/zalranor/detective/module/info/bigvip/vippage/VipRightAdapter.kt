/*
 * Binds each membership right to a row that shows its image, title and detail text; row clicks are
 * handled by the listener the fragment sets, not here.
 */
package com.zalranor.detective.module.info.bigvip.vippage

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.VipRightItem
import com.zalranor.detective.utils.image.ImageLoader

class VipRightAdapter(layoutResId: Int, list: MutableList<VipRightItem>) : BaseQuickAdapter<VipRightItem, BaseViewHolder>(layoutResId, list) {
    override fun convert(helper: BaseViewHolder, item: VipRightItem) {
        ImageLoader.loadImage(helper.getView<ImageView>(R.id.ivRight), item.image)
        helper.setText(R.id.tvRightTitle, item.title)
        helper.setText(R.id.tvRightDes, item.detail)
        // Adds a pressed scale effect to the whole row, and applies it again each time the row is
        // rebound.
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
